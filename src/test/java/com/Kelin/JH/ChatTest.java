/*
 * Tests the chat screen under Robolectric, always reached as a user would: the test launches the
 * launcher activity and taps its contact row through PeopleTest helpers. The tests cover showing a
 * saved conversation, a timed scripted reply to a sent message, a reply outliving the activity
 * that scheduled it, the script wrapping round, and clearing. The tests read app state only
 * through the SaveSystem keys user_messages and last_message and the static reply index. Replies
 * arrive by advancing the main looper's clock.
 */
package com.Kelin.JH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private SaveSystem saveSystem;

    @Before
    public void reset() {
        // Restarts the reply script at its first line, which tests expecting fake_messages[0] rely
        // on.
        Virables.reply_index = 0;
        saveSystem = new SaveSystem(RuntimeEnvironment.getApplication());
    }

    private Chat openChat() throws Exception {
        return PeopleTest.openChat(PeopleTest.launch().get()).get();
    }

    @Test
    public void opensWithSavedConversation() throws Exception {
        ArrayList<Item_Chat> saved = new ArrayList<>();
        // The third argument is a digit string; the test only checks that a non-empty date is
        // shown for it.
        saved.add(new Item_Chat("Hi", "user", "1700000000000"));
        saved.add(new Item_Chat("Hello", "system", "1700000001000"));
        saveSystem.saveArrayList(saved, "user_messages");

        Chat chat = openChat();
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        chat.rv_chat.measure(0, 0);
        chat.rv_chat.layout(0, 0, 480, 800);
        assertEquals(2, chat.rv_chat.getAdapter().getItemCount());
        Adapter_Chat.AdapterHolder user = (Adapter_Chat.AdapterHolder) chat.rv_chat.findViewHolderForAdapterPosition(0);
        Adapter_Chat.AdapterHolder system = (Adapter_Chat.AdapterHolder) chat.rv_chat.findViewHolderForAdapterPosition(1);
        assertEquals("Hi", user.txt_message.getText().toString());
        // The user row keeps its spacer and uses bg_chat2, while the system row hides the spacer
        // and uses bg_chat3.
        assertEquals(View.VISIBLE, user.space.getVisibility());
        assertEquals(R.drawable.bg_chat2, shadowOf(user.linearLayout.getBackground()).getCreatedFromResId());
        assertFalse(user.txt_date.getText().toString().isEmpty());
        assertEquals("Hello", system.txt_message.getText().toString());
        assertEquals(View.GONE, system.space.getVisibility());
        assertEquals(R.drawable.bg_chat3, shadowOf(system.linearLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sentMessageGetsScriptedReply() throws Exception {
        Chat chat = openChat();
        chat.edit_message.setText("Hey");
        chat.btn_send.performClick();
        // While the reply is pending, sending is disabled and last_message already holds the sent
        // text.
        assertFalse(chat.btn_send.isEnabled());
        assertEquals("typing...", chat.txt_state.getText().toString());
        assertEquals("Hey", saveSystem.LoadStringData("last_message"));

        // Eleven virtual seconds must cover the reply delay; the test needs no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(chat.btn_send.isEnabled());
        assertEquals("online", chat.txt_state.getText().toString());
        ArrayList<Item_Chat> stored = saveSystem.getArrayList("user_messages");
        assertEquals(2, stored.size());
        assertEquals("user", stored.get(0).by);
        assertEquals("Hey", stored.get(0).txt_msg);
        assertEquals("system", stored.get(1).by);
        assertEquals(Chat.fake_messages[0], stored.get(1).txt_msg);
        assertEquals(Chat.fake_messages[0], saveSystem.LoadStringData("last_message"));
        assertEquals(2, chat.rv_chat.getAdapter().getItemCount());
    }

    @Test
    public void replyReachesChatReopenedBeforeIt() throws Exception {
        People people = PeopleTest.launch().get();
        ActivityController<Chat> first = PeopleTest.openChat(people);
        first.get().edit_message.setText("Hey");
        first.get().btn_send.performClick();
        first.get().btn_back.performClick();
        first.pause().stop().destroy();

        Chat second = PeopleTest.openChat(people).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(2, second.rv_chat.getAdapter().getItemCount());
        PeopleTest.send(second, "Again");
        assertEquals(4, saveSystem.getArrayList("user_messages").size());
    }

    @Test
    public void scriptStartsAgainAfterLastLine() throws Exception {
        // At the last index the next reply is the final line, and the one after wraps to index 0.
        Virables.reply_index = Chat.fake_messages.length - 1;
        Chat chat = openChat();
        assertEquals(Chat.fake_messages[Chat.fake_messages.length - 1], PeopleTest.send(chat, "one"));
        assertEquals(Chat.fake_messages[0], PeopleTest.send(chat, "two"));
    }

    @Test
    public void clearChatEmptiesAndSaves() throws Exception {
        Chat chat = openChat();
        PeopleTest.send(chat, "Hey");
        // clickMenuItem returns whether the activity handled the item; clearing must also reset
        // last_message to an empty string.
        assertTrue(shadowOf(chat).clickMenuItem(R.id.clear_chat));
        assertEquals(0, chat.rv_chat.getAdapter().getItemCount());
        assertTrue(saveSystem.getArrayList("user_messages").isEmpty());
        assertEquals("", saveSystem.LoadStringData("last_message"));
    }
}
