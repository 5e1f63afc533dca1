package com.telrelia.liteforbiugo.JanmashtmiActivity;

import com.telrelia.liteforbiugo.Frgment.JanmashtamiTikShortFrgMyStudio;
import com.telrelia.liteforbiugo.model.Videoitem;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the studio's saved files, paged like the feed player, starting at the "position" extra
 * of the list that My Studio shows.
 */
public class ActivityJanmashtamiTikShortStudioPlayer extends ActivityJanmashtamiTikShortPlayer {

    @Override
    ArrayList<Videoitem> getItems() {
        ArrayList<Videoitem> items = new ArrayList<>();
        for (File file : JanmashtamiTikShortFrgMyStudio.GetSavedImages(this)) {
            Videoitem item = new Videoitem();
            item.setVideo(file.getAbsolutePath());
            item.setImage(file.getAbsolutePath());
            item.setUserimage(file.getAbsolutePath());
            item.setUser(file.getName());
            items.add(item);
        }
        return items;
    }

    @Override
    boolean showLike() {
        return false;
    }
}
