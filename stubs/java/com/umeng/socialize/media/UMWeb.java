/* Stand-in for Umeng Share's UMWeb (com.umeng.socialize.media): a web page to share; nothing is shared. */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
