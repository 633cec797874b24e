/*
 * Tests the chat list on the main screen against the stub server, with rooms created through the
 * SDK before the screen opens. One test sets up pins and unread messages in the stub state, then
 * checks the badges, that pinned rooms come first, and that opening a room starts the chat screen
 * and clears its count. Another posts a message as another user while the list is open and expects
 * that room to move to the top. A third creates twelve rooms and expects a second page after
 * scrolling.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubState;

public class ChatsFragmentTest extends ScreenTest {

    @Test
    public void listShowsRoomsWithUnreadCountsPinnedFirstAndOpensOne() throws Exception {
        signIn("ayu@example.com");
        PeldavikChatRoom withBudi = roomWith("budi@example.com");
        PeldavikChatRoom withCitra = roomWith("citra@example.com");
        // The stub state also answers the app's requests, so it is edited while holding its lock.
        synchronized (server.state) {
            server.state.userByEmail("ayu@example.com").pins.add(withCitra.getId());
            StubState.Room room = server.state.room(withBudi.getId());
            // Two messages from Budi produce the unread count of "2" checked below.
            room.onMessage(server.state.userByEmail("budi@example.com").id, 0, "Halo");
            room.onMessage(server.state.userByEmail("budi@example.com").id, 0, "Ayu?");
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_chatrooms);
        // Waiting for the row as well as the count makes sure Budi's row has been laid out, not
        // only counted.
        await(() -> list.getAdapter().getItemCount() == 2 && row(list, "Budi Santoso") != null);
        // The list loads its next page at once (its end is in view), showing the stored rooms again: let it settle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View budi = row(list, "Budi Santoso");
        assertEquals("2", budi.<TextView>findViewById(R.id.tv_unread_count).getText().toString());
        assertEquals(View.VISIBLE, budi.findViewById(R.id.layout_unread_count).getVisibility());
        assertEquals(View.GONE, row(list, "Citra Dewi").findViewById(R.id.layout_unread_count).getVisibility());
        // Citra's room has no message, yet it is pinned, so it leads and shows the pin.
        assertEquals(row(list, "Citra Dewi"), list.getLayoutManager().findViewByPosition(0));
        assertEquals(View.VISIBLE, row(list, "Citra Dewi").findViewById(R.id.iv_pinned).getVisibility());
        assertEquals(View.GONE, budi.findViewById(R.id.iv_pinned).getVisibility());

        budi.performClick();
        // The started intent must carry the tapped room under "chat_room_data".
        assertEquals(withBudi.getId(), started(ChatRoomActivity.class).<PeldavikChatRoom>getParcelableExtra("chat_room_data").getId());
        // Opening the room clears its unread badge in the list.
        assertEquals(View.GONE, row(list, "Budi Santoso").findViewById(R.id.layout_unread_count).getVisibility());
    }

    @Test
    public void openListMovesARoomWithANewMessageToTheTopAndRedrawsIt() throws Exception {
        signIn("ayu@example.com");
        roomWith("budi@example.com");
        PeldavikChatRoom withCitra = roomWith("citra@example.com");
        RecyclerView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.rv_chatrooms);
        // Before the new message Citra's row is shown but not first, so reaching the top later is
        // due to the message.
        await(() -> row(list, "Citra Dewi") != null && row(list, "Budi Santoso") == list.getLayoutManager().findViewByPosition(0));

        StubState.User citra = server.state.userByEmail("citra@example.com");
        // Posts through the SDK endpoint as Citra, using her SDK id and token headers, so the room
        // receives a message from someone other than the signed-in user.
        call(post("/api/v2/sdk/post_comment", json("{\"topic_id\":" + withCitra.getId() + ",\"comment\":\"Masih di sana?\","
                + "\"unique_temp_id\":\"c1\"}")).header("PELDAVIK_SDK_USER_ID", citra.peldavikEmail).header("PELDAVIK_SDK_TOKEN", sdkToken("citra@example.com")));

        // The row on top is Citra's, drawn with the new message and its count.
        await(() -> {
            View top = list.getLayoutManager().findViewByPosition(0);
            return top != null && "Citra Dewi".equals(top.<TextView>findViewById(R.id.tv_chatroom_name).getText().toString())
                    && "Masih di sana?".equals(top.<TextView>findViewById(R.id.tv_last_message).getText().toString())
                    && "1".equals(top.<TextView>findViewById(R.id.tv_unread_count).getText().toString());
        });
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        signIn("ayu@example.com");
        // Runs for i = 10 to 21, so twelve users and rooms are made, with numbers from
        // +62813000010 to +62813000021.
        for (int i = 10; i < 22; i++) {
            synchronized (server.state) {
                server.state.createUser("+628130000" + i, "teman" + i + "@example.com", "Teman " + i);
            }
            roomWith("teman" + i + "@example.com");
        }
        RecyclerView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.rv_chatrooms);
        // The first page holds ten of the twelve rooms.
        await(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling 5000 pixels brings the end of the list into view, which triggers loading the
        // remaining two.
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * Blocks until the SDK's observable emits the room, so the room exists on the server before
     * the screen loads.
     */
    private PeldavikChatRoom roomWith(String email) {
        return Peldavik.buildChatRoomWith(server.state.userByEmail(email).peldavikEmail).build().toBlocking().first();
    }

    /**
     * Only attached child views are searched, so a row that is not laid out gives null, which is
     * why callers poll it inside await.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(row.<TextView>findViewById(R.id.tv_chatroom_name).getText().toString())) return row;
        }
        return null;
    }
}
