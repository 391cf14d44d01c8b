// Stand-in for the Tencent live SDK's beauty filter (com.tencent.liteav.beauty.TXBeautyManager):
// it keeps the levels it is given; there is no camera picture here to apply them to.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public int beautyStyle, beautyLevel, whitenessLevel, ruddyLevel, faceSlimLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = level;
    }

    public void setFaceSlimLevel(int level) {
        faceSlimLevel = level;
    }
}
