/*
 * Robolectric test that tapping a post's picture opens it full screen, and that a tap on the full
 * image finishes that activity.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertTrue;

import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;

public class FullImageTest extends PostTestBase {

    @Test
    public void tappingThePostPictureShowsItFullSizeAndATapCloses() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        IndividuvalPostDetails d = open(post(me.id, "title=Waterfall", "media_array0", "fall.png"));
        click(d, R.id.content_ind_post_det_iv);

        FullIMageActivity full = next(d, FullIMageActivity.class);
        // Only the end of the URL is checked, because the stored file name has something before
        // "_fall.png".
        assertTrue(full.url.endsWith("_fall.png"));
        click(full, R.id.fullScreenImageView);
        assertTrue(full.isFinishing());
    }
}
