/*
 * Checks song selection against a media store that has title and data columns but no rows: the
 * list must be empty, and leaving with back must keep Aud_PATH as it was.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.ListView;

import com.evvazo.firephotoeeffectmoviemaker.romanmp3cutter.COM_EVVAZO_SongSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class COM_EVVAZO_SongSelectActivityTest {

    @Test
    public void withNoSongsTheListIsEmptyAndBackLeavesTheMusicAsItWas() {
        // A known Aud_PATH value makes any change the screen makes to it visible in the final
        // check.
        COM_EVVAZO_Utl.Aud_PATH = "/music/before.mp3";
        COM_EVVAZO_TestMediaProvider.register();
        COM_EVVAZO_TestMediaProvider.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
        Activity select = Robolectric.buildActivity(COM_EVVAZO_SongSelectActivity.class).setup().get();
        assertEquals(0, ((ListView) select.findViewById(R.id.song_list)).getAdapter().getCount());
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals("/music/before.mp3", COM_EVVAZO_Utl.Aud_PATH);
    }
}
