// Stand-in for the outside library MultiImageSelector (me.nereo.multi_image_selector), which no
// registry here serves. Written from its only caller, MineMessActivity, which asks for one picture
// (extras "show_camera", "max_select_count" 1, "select_count_mode", "default_list") and reads the
// chosen file paths from "select_result". This stand-in lists the pictures of the device's Pictures
// folder; a tap on a row returns that one picture.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiImageSelectorActivity extends Activity {

	private final ArrayList<File> mImages = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					mImages.add(f);
				}
			}
		}
		if (mImages.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有图片");
			empty.setGravity(Gravity.CENTER);
			setContentView(empty);
			return;
		}
		// Newest first, as a gallery shows them.
		Collections.sort(mImages, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		for (File f : mImages) {
			names.add(f.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> result = new ArrayList<String>();
				result.add(mImages.get(position).getAbsolutePath());
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(list);
	}
}
