/*
 * Types a surname into the menu's search field, sends the keyboard's search action, and expects
 * GlobalSearchFragment to list only the matching person; pressing that result opens the profile
 * popup.
 */
package com.zenredor.program;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.remode.R;
import com.zenredor.fragments.GlobalSearchFragment;
import com.zenredor.profile.ThingPopupFragment;

import java.util.Collections;

import org.junit.Test;

/** E6 the people search of the current community, from the menu's search field. */
public class GlobalSearchTest extends ProgramTestBase {

    @Test
    public void aNameTypedInTheMenuFindsThePersonAndOpensTheirProfile() {
        signIn();
        EditText search = view(R.id.fragment_menu_search_et);
        search.setText("Dubois");
        // The search starts on the IME search action, not on typing, so the action is sent by hand
        // and settle() runs its work.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        GlobalSearchFragment results = fragment(GlobalSearchFragment.class);
        RecyclerView rows = in(results, R.id.recycler);
        waitFor("the results", () -> rows.getChildCount() > 0);
        assertEquals(Collections.singletonList("Chloe Dubois"), column(rows, R.id.name));

        press(rows.getChildAt(0));
        fragment(ThingPopupFragment.class);
    }
}
