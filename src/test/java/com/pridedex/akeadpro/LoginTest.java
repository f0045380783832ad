package com.pridedex.akeadpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void seededUserLogsInToTheWholesalerList() {
        launchApp();
        Activity login = next();
        type(login, R.id.usernameEditText, "demo1");
        type(login, R.id.passwordEditText, "demo1pass");
        click(login, R.id.loginButton);

        UserWholesalersActivity wholesalers = next(UserWholesalersActivity.class);
        ListView list = wholesalers.findViewById(R.id.userWholesalersListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String texts = visibleTexts(wholesalers).toString();
        assertTrue(texts, texts.contains("Anatolia Foods Wholesale") && texts.contains("Cappadocia Supply"));
    }
}
