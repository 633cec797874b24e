/*
 * Base class for screen tests that share one signed-in user and one open activity. The signInAyu
 * method runs before each test, open builds and sets up a screen and then drains the main looper,
 * and closeScreen pauses, stops and destroys that screen afterwards. befriend and group change the
 * server's records and then make DataManager pull them, so the app's local store matches before a
 * screen reads it. view and text look things up in whichever activity open started last.
 */
package com.peldavik.qisme.appmaster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubState;

/** The contacts and group screens' tests: signed in as Ayu, one screen open at a time. */
public abstract class AyuScreenTest extends ScreenTest {
    /**
     * The only screen closeScreen tears down; a test that opens a second screen must destroy the
     * first itself, or set this field to null after destroying it.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void signInAyu() throws Exception {
        signIn("ayu@example.com");
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected void open(Class<? extends Activity> screen, Intent intent) {
        // A null intent gets a fresh one; otherwise the caller's action, type and extras are kept
        // and only the target class is set.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(RuntimeEnvironment.getApplication(), screen);
        controller = Robolectric.buildActivity(screen, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the users Ayu's contacts on the server and in the app's local store. */
    protected void befriend(String... emails) {
        // Ids are added directly to the server's contact list, and getContacts is read to its last
        // item so the local copy reflects them before any screen opens.
        for (String email : emails) user("ayu@example.com").contacts.add(user(email).id);
        dataManager().getContacts().toBlocking().last();
    }

    /** A group of Ayu and the users, on the chat server and the app server. */
    protected PeldavikChatRoom group(String name, String... emails) {
        // The chat room needs the members' peldavikEmail values and the app server needs their
        // numeric ids, so both lists are built in the same order.
        List<String> members = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (String email : emails) {
            members.add(user(email).peldavikEmail);
            ids.add(user(email).id);
        }
        PeldavikChatRoom room = Peldavik.buildGroupChatRoom(name, members).build().toBlocking().first();
        // The app-server group is tied to the chat room through room.getId(); false and "" are
        // passed as they stand.
        dataManager().createGroupChatrooms(name, ids, room.getId(), false, "").toBlocking().first();
        return room;
    }

    protected DataManager dataManager() {
        return QismeMasterApp.getInstance().getDataManager();
    }

    protected StubState.User user(String email) {
        return server.state.userByEmail(email);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (T) controller.get().findViewById(id);
    }

    protected String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }
}
