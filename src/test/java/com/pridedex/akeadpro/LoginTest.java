/*
 * Logs the seeded user in through the login screen and waits until the wholesaler list holds
 * exactly two entries, then checks that both names are shown.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void seededUserLogsInToTheWholesalerList() {
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = wholesalers.findViewById(R.id.userWholesalersListView);
        // The adapter appears before its rows arrive, so the count is awaited as well.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String texts = visibleTexts(wholesalers).toString();
        assertTrue(texts, texts.contains("Anatolia Foods Wholesale") && texts.contains("Cappadocia Supply"));
    }
}
