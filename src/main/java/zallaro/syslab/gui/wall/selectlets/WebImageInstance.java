/*
 * Pairs an optional thumbnail icon with a URL and hands back either one, with getImage unwrapping
 * the icon's Image.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

class WebImageInstance {

    private ImageIcon thumbnail = null;
    private URL url = null;

    public WebImageInstance(ImageIcon icon, URL location) {
        thumbnail = icon;
        url = location;
    }

    public URL getURL() {
        return url;
    }

    public Image getImage() {
        // A missing thumbnail yields null rather than an exception.
        if (thumbnail != null) {
            return thumbnail.getImage();
        } else {
            return null;
        }
    }

    public ImageIcon getIcon() {
        return thumbnail;
    }
}
