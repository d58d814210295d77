/*
 * A Robolectric test of leaving the edit screen through back and Done. With nothing changed the
 * screen finishes at once; a changed description shows a dialog first, and cancelling it finishes
 * without saving.
 */
package com.brivivan.miao.profile;

import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving the edit screen: unchanged closes at once; a change asks first, and giving it up sends nothing. */
public class ProfileLeaveTest extends ProfileTestCase {

    @Test
    public void unchangedClosesAtOnceAndAChangeAsksFirst() throws Exception {
        signIn().description = "原来的介绍";
        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.back).performClick();
        assertTrue(edit.isFinishing());

        UserInfoEditActivity changed = openEdit();
        ((EditText) changed.findViewById(R.id.userinfo_edit_des_edt)).setText("新的介绍");
        changed.findViewById(R.id.back).performClick();
        // The dialog keeps the screen open until it is answered.
        assertFalse(changed.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_cancle).performClick(); // give up
        assertTrue(changed.isFinishing());

        UserInfoEditActivity unchangedSave = openEdit();
        unchangedSave.findViewById(R.id.right).performClick(); // done with nothing changed: no request
        assertTrue(unchangedSave.isFinishing());
        // The Store still has the first description, so neither the given-up edit nor the empty
        // Done reached the server.
        assertEquals("原来的介绍", me.description);
    }
}
