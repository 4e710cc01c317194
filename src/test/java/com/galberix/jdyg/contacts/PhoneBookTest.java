/*
 * Checks the address-book screen against a fake contacts provider. Book serves contacts from a
 * static table that the test fills before registering the provider under the contacts authority. A
 * contact whose number belongs to a registered user is offered a follow button, which writes the
 * follow to the store. A contact whose number is unknown is offered an invite button, which starts
 * an SMS Intent to that number.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.AddAddressBookFriendsAty;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	/** The phone's contacts: two people, one number each. */
	public static class Book extends ContentProvider {
		/**
		 * Each entry is a name and a number, and its index serves as the contact's id. The test
		 * fills it before registering the provider, and every query reads it.
		 */
		static String[][] people;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A phone-number query must carry the contact id as the only digits in its selection.
			// For example, a selection of "contact_id = 1" strips down to "1" and returns
			// people[1][1]. Any other digits in the selection would change the index.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { people[Integer.parseInt(selection.replaceAll("\\D", ""))][1] });
				return c;
			}
			// Any other query lists every person, with the index as _ID and no photo.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI });
			for (int i = 0; i < people.length; i++) {
				c.addRow(new Object[] { i, people[i][0], null });
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored, since the screen only reads contacts.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theBookShowsWhoIsHereToFollowAndWhoToInviteBySms() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		final Store.User colleague = Users.user(Rel.mobile(), "pw1234", "同事");
		String stranger = Rel.mobile();
		// Only the colleague's number belongs to a registered user; the stranger's number is fresh
		// and unknown to the server.
		Book.people = new String[][] { { "老同事", colleague.mobile }, { "老同学", stranger } };
		// Registered under the contacts authority, so the screen's contacts queries reach Book.
		Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);

		AddAddressBookFriendsAty screen = Robolectric.buildActivity(AddAddressBookFriendsAty.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.address_friends_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("", Rel.latin(screen));
		TextView follow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.add_book_btn);
		// The first row belongs to the registered colleague, so it offers a follow.
		assertEquals("加关注", follow.getText().toString());
		follow.performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rel.follows(me, colleague);
			}
		});

		TextView invite = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.add_book_btn);
		// The second row's number is unknown to the server, so it offers an invitation.
		assertEquals("邀请Ta", invite.getText().toString());
		invite.performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		// The invitation starts an SMS Intent addressed to the stranger's number.
		assertEquals("smsto:" + stranger, sms.getDataString());
	}
}
