#!/usr/bin/env bash
# Makes R (for the app and every unpacked AAR's package) with Debian's aapt, and the resource
# table that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD; out=${1:-$top/target}
mkdir -p "$out/generated-sources/r" "$out/robolectric/com/android/tools"
for f in "$out"/aar/*.aar; do
  [ -d "${f%.aar}" ] || unzip -qo "$f" -d "${f%.aar}"
done
res=(-S src/main/res); pkgs=com.apkfuns.jsbridge
for d in "$out"/aar/*/; do
  [ "$(basename "$d")" = activity-result ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$pkgs"
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.bellelia.huliantianxia
PROPS
# Maven puts no AAR on a class path: their classes go where the compiler and the tests look
for d in "$out"/aar/*/; do
  case $(basename "$d") in
    monitor) ;;
    activity-result) unzip -qo "$d/classes.jar" 'androidx/activity/result/*' -d "$out/classes" ;;
    *) unzip -qo "$d/classes.jar" -d "$out/classes" ;;
  esac
done
