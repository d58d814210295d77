/*
 * Robolectric tests of one interest category on the edit screen. The food row opens a tag list
 * filled from the server, a catalogue tag is tapped, and a tag of the user's own is added on a
 * text screen. After saving, the Store's interest JSON and the reopened row hold both, own tag
 * first. The second test starts with six tags chosen and expects a seventh, whether picked or
 * added, to be refused.
 */
package com.brivivan.miao.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.detail.AddTagActivity;
import com.brivivan.miao.ui.detail.ChooseTagActivity;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.widget.UserInfoEditInterestItemView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interests of one category picked from the server's catalogue plus one of the user's own, saved and shown again. */
public class ProfileInterestsTest extends ProfileTestCase {

    @Test
    public void foodInterestsFromTheCatalogueAndOwnAreSaved() throws Exception {
        signIn();
        UserInfoEditActivity edit = openEdit();
        Intent[] choose = new Intent[1], add = new Intent[1];
        edit.findViewById(R.id.userinfo_edit_food).performClick();
        ChooseTagActivity tags = follow(ChooseTagActivity.class, choose);
        ViewGroup list = (ViewGroup) tags.findViewById(R.id.tagView);
        waitFor(() -> list.getChildCount() == 3); // the server's food catalogue
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("寿司".equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }

        tags.findViewById(R.id.add_tag_tv).performClick();
        AddTagActivity own = follow(AddTagActivity.class, add);
        ((EditText) own.findViewById(R.id.add_tag_edt)).setText("螺蛳粉");
        own.findViewById(R.id.right).performClick();
        // The own tag comes back into the list, which then holds the three catalogue tags and the
        // new one.
        back(tags, add[0], own);
        assertEquals(4, list.getChildCount());
        tags.findViewById(R.id.right).performClick();
        back(edit, choose[0], tags);

        save(edit);
        // The saved JSON for type 2 lists the own tag before the catalogue one, and the reopened
        // row keeps the same order.
        assertTrue(me.interest, me.interest.contains("{\"type\":2,\"checked\":[\"螺蛳粉\",\"寿司\"]}"));
        UserInfoEditActivity again = openEdit();
        UserInfoEditInterestItemView food = (UserInfoEditInterestItemView) again.findViewById(R.id.userinfo_edit_food);
        assertEquals(Arrays.asList("螺蛳粉", "寿司"), food.getTags());
    }

    @Test
    public void aSeventhInterestIsRefused() throws Exception {
        // The interest is set on the returned record before the editor opens, so the first load
        // already has six food tags.
        signIn().interest = "[{\"type\":2,\"checked\":[\"火锅\",\"面\",\"饺子\",\"粥\",\"包子\",\"饼\"]}]";
        UserInfoEditActivity edit = openEdit();
        Intent[] choose = new Intent[1];
        edit.findViewById(R.id.userinfo_edit_food).performClick();
        ChooseTagActivity tags = follow(ChooseTagActivity.class, choose);
        ViewGroup list = (ViewGroup) tags.findViewById(R.id.tagView);
        waitFor(() -> list.getChildCount() == 8); // the six chosen, then the rest of the catalogue
        // The refusal text, formatted with the limit of 6.
        String limit = tags.getString(R.string.userinfo_tag_max_count_hint, 6);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("寿司".equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        assertEquals(limit, toast());
        tags.findViewById(R.id.add_tag_tv).performClick();
        // No add-tag screen is started once the limit is reached.
        assertEquals(null, nextStarted());
        tags.findViewById(R.id.right).performClick();
        // The result still lists the six starting tags, in their order.
        assertEquals(Arrays.asList("火锅", "面", "饺子", "粥", "包子", "饼"),
                shadowOf(tags).getResultIntent().getStringArrayListExtra("tags"));
    }
}
