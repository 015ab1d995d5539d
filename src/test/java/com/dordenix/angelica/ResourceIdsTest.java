package com.dordenix.angelica;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void handWrittenIdsFindTheAppStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(tw.com.solnerex.android.smg.R.string.messagebox_ok, R.string.messagebox_ok);
        assertEquals("OK", context.getString(R.string.messagebox_ok));
        assertEquals(String.format(context.getString(R.string.sd_storage_not_enough_msg), 50),
                "The game needs 50 MB of free storage");
    }
}
