/*
 * Robolectric tests of one-to-one chat: ChatActivity over the app's XMPP connection, the contact
 * page that lists the last message, and the XMPP sign-in screen. The main test opens a second XMPP
 * connection as the friend, records what reaches it, and answers on the chat the message came in
 * on. The app side is driven through search, the friend's space and the chat button. Helpers read
 * the chat adapter's list and check which rows are on screen and which of their views are visible
 * up to the row. tearDown closes both connections after each test, and the MainScreens rule
 * destroys any main screens opened.
 */
package com.fenrazo.thu.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrazo.thu.MainScreens;
import com.fenrazo.thu.R;
import com.fenrazo.thu.Toasts;
import com.fenrazo.thu.Wait;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.home.HomePageTest;
import com.fenrazo.thu.activity.home.SearchOneActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.model.Chat;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.XmppService;
import com.fenrazo.thu.ui.adapter.ChatItemAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat one to one over the chat server, its history, and the contact page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Destroys every main screen the test opened once the test ends.
	 */
	@Rule
	public final MainScreens mainScreens = new MainScreens();

	/**
	 * Set only by the first test and null in the others, hence the null check in tearDown.
	 */
	XMPPConnection friend;

	@After
	public void tearDown() {
		// Closes the app's own XMPP connection, reached through XmppService's static calls, so the
		// next test starts without it.
		XmppService.closeConnection();
		if (friend != null)
			friend.disconnect();
	}

	static ChatActivity openChat(String uid, String nick) {
		User to = new User();
		to.setUid(uid);
		to.setNickName(nick);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// The chat partner travels as the "to_user" extra, with only its uid and nickname set.
		intent.putExtra("to_user", to);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** the friend's space, found by the site search for his nickname: its chat button opens the chat */
	static ChatActivity chatFromSpace(HomeIndicatorActivity main, String nickname) throws Exception {
		main.startActivity(new Intent(main, SearchOneActivity.class));
		// Robolectric records startActivity instead of running it, so each next screen is built
		// here from the recorded intent; the same step repeats below for the space and the chat.
		SearchOneActivity box = Robolectric.buildActivity(SearchOneActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		box.findViewById(R.id.search_title_select).performClick();
		// The title selector opens a popup, and its choose_user entry switches the search to
		// users.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_user).performClick();
		((TextView) box.findViewById(R.id.search_title_edit)).setText(nickname);
		// The Enter key starts the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final ListView list = ((PullToRefreshListView) box.findViewById(R.id.search_list)).getRefreshableView();
		// The count must be exactly two, so a search with any other number of results fails at
		// Wait's 45 s limit; the item at position 1 is then clicked.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		final NewMySpaceActivity space = Robolectric.buildActivity(NewMySpaceActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		// The chat button is clicked only after the space's head fragment holds the user.
		Wait.until(() -> space.getHeadFragment().getUser() != null);
		space.findViewById(R.id.imageView_chat).performClick();
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
	}

	static List<Chat> bubbles(ChatActivity chat) {
		// Reads the adapter's list field directly, so it includes messages whose rows are not laid
		// out.
		return ((ChatItemAdapter) ((ListView) chat.findViewById(R.id.lv_listview)).getAdapter()).chatList;
	}

	/** the view of the row and all that holds it within the row are visible */
	static boolean shows(View row, int id) {
		// Walks from the view up to the row and fails on any ancestor that is INVISIBLE or GONE.
		// The id must exist in the row, or the walk starts from null.
		for (View v = row.findViewById(id); v != row; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return row.getVisibility() == View.VISIBLE;
	}

	/** the row that the list lays out on screen whose view shows the text */
	static View shownRow(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row counts when any part of it lies inside the list, so partly scrolled rows are
			// included; the first match is returned.
			if (row.getBottom() > 0 && row.getTop() < list.getHeight() && shows(row, id)
					&& text.equals(((TextView) row.findViewById(id)).getText().toString()))
				return row;
		}
		return null;
	}

	static List<String> bodies(List<Chat> chats) {
		List<String> out = new java.util.ArrayList<String>();
		for (Chat c : chats)
			out.add(c.getBody());
		return out;
	}

	/** the contact page, opened by the bottom button "contact" of the main screen */
	static ContactActivity contactPage() throws Exception {
		return contactPage(HomePageTest.start());
	}

	static ContactActivity contactPage(HomeIndicatorActivity main) {
		// The fourth bottom button must start ContactActivity, or the assertion fails the test.
		main.findViewById(R.id.iv_btn_4).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ContactActivity.class, next).setup().get();
	}

	@Test
	public void messagesCrossBetweenTwoUsersAndShowOnTheContactPageAndInTheHistory() throws Exception {
		// The nanoTime suffixes make each run's texts unique, so messages left from earlier runs
		// can't satisfy the waits below.
		final String text = "你好 [U+1f604] " + System.nanoTime(), reply = "收到 " + System.nanoTime();
		// the friend 10006 signed in on another phone
		ConnectionConfiguration config = new ConnectionConfiguration("xmpp.app.example", 5222, "xmpp.app.example");
		// The friend's connection runs with security mode disabled and signs in with the same
		// string as name and password.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		friend = new XMPPConnection(config);
		friend.connect();
		friend.login("10006", "10006");
		// Both lists are written by the message listener and read by the test's waits, hence
		// copy-on-write lists.
		final List<String> got = new CopyOnWriteArrayList<String>();
		final List<org.jivesoftware.smack.Chat> talks = new CopyOnWriteArrayList<org.jivesoftware.smack.Chat>();
		// Every chat the friend's connection creates gets a listener; talks records the chat each
		// message came in on, so the reply goes back in that chat.
		friend.getChatManager().addChatListener(new ChatManagerListener() {
			public void chatCreated(org.jivesoftware.smack.Chat c, boolean local) {
				c.addMessageListener(new MessageListener() {
					public void processMessage(org.jivesoftware.smack.Chat c, Message m) {
						got.add(m.getFrom() + " " + m.getBody());
						talks.add(c);
					}
				});
			}
		});

		// The app's user is set before the main screen opens.
		LocalUserService.setUid("10005");
		HomeIndicatorActivity main = HomePageTest.start();
		final ChatActivity chat = chatFromSpace(main, "李沐阳");
		assertEquals("李沐阳", ((TextView) chat.findViewById(R.id.title_textView_center)).getText().toString());
		// Sending waits until the app's XMPP connection reports success.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.isConnected().isSuccess();
			}
		});
		((AutoSpanEditText) chat.findViewById(R.id.tv_send_msg)).setText(text);
		chat.findViewById(R.id.btn_send_msg).performClick();
		// one's own message shows at the end of the list; once the chat rests, the friend replies
		final ListView talk = (ListView) chat.findViewById(R.id.lv_listview);
		Wait.until(() -> !got.isEmpty() && shownRow(talk, R.id.tv_right_chat_msg, text) != null);
		Thread.sleep(800); // the chat scrolls to its end once more half a second after sending
		shadowOf(Looper.getMainLooper()).idle();
		// Asserts that no layout is pending, so the reply arrives into a settled list.
		assertFalse(talk.isLayoutRequested());
		talks.get(0).sendMessage(reply);
		Wait.until(() -> bodies(bubbles(chat)).contains(reply));
		// Each entry in got is the sender address, a space and the body. The app's message must
		// come from its user's address and end with the sent text.
		assertTrue(got.get(0), got.get(0).startsWith("10005@xmpp.app.example") && got.get(0).endsWith(text));
		// Every bubble except the reply must carry the app user's uid as its sender.
		for (Chat c : bubbles(chat))
			assertEquals(c.getBody().equals(reply) ? "10006" : "10005", c.getFrom_uid());
		// the list, scrolled to its end, shows both rows, each only its own side: one's own message on the right, the
		// friend's reply on the left, also in a row reused
		talk.setSelection(talk.getCount() - 1);
		Wait.until(() -> shownRow(talk, R.id.tv_right_chat_msg, text) != null && shownRow(talk, R.id.tv_left_chat_msg, reply) != null);
		View bubble = shownRow(talk, R.id.tv_right_chat_msg, text);
		assertTrue(shows(bubble, R.id.tv_right_chat_msg) && shows(bubble, R.id.riv_right_head_image));
		assertTrue(!shows(bubble, R.id.tv_left_chat_msg) && !shows(bubble, R.id.riv_left_head_image));
		View answer = shownRow(talk, R.id.tv_left_chat_msg, reply);
		assertTrue(shows(answer, R.id.tv_left_chat_msg) && !shows(answer, R.id.tv_right_chat_msg));
		// The own-message row is passed as convertView for the reply's position, so the adapter
		// must switch a reused row to the left side.
		bubble = talk.getAdapter().getView(bodies(bubbles(chat)).indexOf(reply), bubble, talk);
		assertEquals(reply, ((TextView) bubble.findViewById(R.id.tv_left_chat_msg)).getText().toString());
		assertTrue(shows(bubble, R.id.tv_left_chat_msg) && shows(bubble, R.id.riv_left_head_image));
		assertTrue(!shows(bubble, R.id.tv_right_chat_msg) && !shows(bubble, R.id.riv_right_head_image));

		// the contact page shows the last message with that friend; its row opens the chat with the history
		final ContactActivity contact = contactPage(main);
		final PullToRefreshListView list = (PullToRefreshListView) contact.findViewById(R.id.contact_list_view);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// More than two items are required, since the search below skips the first two
				// positions.
				return list.getRefreshableView().getAdapter().getCount() > 2;
			}
		});
		ListView lv = list.getRefreshableView();
		int row = -1;
		// The loop keeps the last matching row, and row stays -1 when there is no match.
		for (int i = 2; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof com.fenrazo.thu.activity.contact.model.ContactList.Message
					&& "10006".equals(((com.fenrazo.thu.activity.contact.model.ContactList.Message) item).getUser().getUid()))
				row = i;
		}
		assertTrue(row > 1);
		assertEquals(reply, ((com.fenrazo.thu.activity.contact.model.ContactList.Message) lv.getAdapter().getItem(row)).getChat().getBody());
		// Clicked with no view and with the position as the id.
		lv.performItemClick(null, row, row);
		Intent open = shadowOf(contact).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				List<Chat> h = bubbles(again);
				// The last two history entries must be the sent text followed by the reply, in
				// that order.
				return h.size() >= 2 && text.equals(h.get(h.size() - 2).getBody()) && reply.equals(h.get(h.size() - 1).getBody());
			}
		});
	}

	@Test
	public void chattingWithOneselfIsRefused() throws Exception {
		// The chat target is the app's own uid, so the screen must show the refusal toast and
		// finish.
		LocalUserService.setUid("10005");
		int toasts = Toasts.count();
		ChatActivity chat = openChat("10005", "自己");
		assertEquals("不可以和自己聊天", Toasts.after(toasts));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void xmppTestScreenSignsInWithTheTypedAccount() throws Exception {
		// Types an account and password into the sign-in screen, then checks the toast and the
		// bare address of the connection's user.
		XmppTestActivity screen = Robolectric.buildActivity(XmppTestActivity.class).setup().get();
		((android.widget.EditText) screen.findViewById(R.id.user)).setText("10007");
		((android.widget.EditText) screen.findViewById(R.id.pass)).setText("10007");
		int toasts = Toasts.count();
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals("登陆成功！", Toasts.after(toasts));
		assertEquals("10007@xmpp.app.example", org.jivesoftware.smack.util.StringUtils.parseBareAddress(XmppService.getConnection().getUser()));
	}
}
