package com.telrelia.liteforbiugo.model;

import java.io.Serializable;

/**
 * One feed video: thumbnail, video address, user image and name, and whether it is liked. The
 * "Like" preferences keep a Gson list of these under "MyFave".
 */
public class Videoitem implements Serializable {
    private String image, video, userimage, user;
    private boolean like;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
