// Stand-in for the image preview library's item type (c.o.*): an image to show, by its url.
package c.o;

public interface PreviewItem {
    String getUrl();
}
