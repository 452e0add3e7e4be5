/*
 * Lists every phone-number row from the contacts provider as a ContactItem with name, number and
 * photo, sorts the list with ContactComparator, and shows it through a ContactAdapter with an
 * ItemClickListener. All loading happens synchronously in onCreate. launch starts the activity
 * with a widget id and two widget flags as intent extras. onPause and onResume report the session
 * to MobclickAgent analytics.
 */
package com.s20.kkwidget.kkcontact;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsSelectActivity extends ListActivity {

	/**
	 * onCreate reads columns by position, so this order matters: 0 name, 1 number, 2 photo id, 3
	 * contact id.
	 */
	private static final String[] PROJECTION = { 
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //联系人名字
		ContactsContract.CommonDataKinds.Phone.NUMBER, //联系人号码
		ContactsContract.CommonDataKinds.Phone.PHOTO_ID, //联系人头像ID
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID //联系人的ID
	};
	
	Context context = null;// 上下文
	/**
	 * The query runs on Phone.CONTENT_URI, so each row is one phone number; a contact with two
	 * numbers gives two items here.
	 */
	List contacts = new ArrayList();
	ListView listView = null;// 联系人显示列表
	ContactAdapter adapter = null;// 联系人适配器
	/**
	 * The extras are read under the keys "widget_id", "is_drop_widget" and "is_update_widget"; a
	 * receiver must use the same keys.
	 */
	public static void launch(Activity context, int widgetId, boolean isDropWidget, boolean isUpdateWidget) {
		Intent intent = new Intent(context, ContactsSelectActivity.class);
		intent.putExtra("widget_id", widgetId);
		intent.putExtra("is_drop_widget", isDropWidget);
		intent.putExtra("is_update_widget", isUpdateWidget);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		listView = getListView();

		ContentResolver cr = context.getContentResolver();//获取ContentResolver

		// 查询联系人数据
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);

		// If the query returns null, the list stays empty, yet the adapter and click listener
		// below are still installed.
		if (cursor != null) {
			while (cursor.moveToNext()) {

				// 得到手机号码
				String number = cursor.getString(1);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(number))
					continue;

				// 得到联系人名称
				String name = cursor.getString(0);

				//得到联系人ID
				Long contactid = cursor.getLong(3);

				//得到联系人头像ID
				Long photoid = cursor.getLong(2);

				//得到联系人头像Bitamp
				Bitmap contactPhoto = null;

				//photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					// The photo is opened by contact id, not by the photo id that was checked
					// above.
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
					// The stream is closed only after decoding, and any close error is ignored so
					// one bad photo does not stop the loop.
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				} else {
					// A photo id of 0 means no photo, so each such contact gets its own decode of
					// the default drawable.
					contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.contact_photo_default);
				}

				// 创建联系人并且 添加进列表
				ContactItem user = new ContactItem();
				user.setName(name);
				user.setNumber(number);
				user.setPhoto(contactPhoto);
				contacts.add(user);
			}
			// The cursor is closed only on the non-null path, after every row has been read.
			cursor.close();
		}

		// 排序
		if (contacts.size() > 0) {
			// Sorting is skipped when no row had a number.
			Collections.sort(contacts, new ContactComparator(this));
		}

		// 生成adapter
		adapter = new ContactAdapter(this, this);
		setListAdapter(adapter);

		// 给ListView设置监听器
		listView.setOnItemClickListener(new ItemClickListener(this));

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
