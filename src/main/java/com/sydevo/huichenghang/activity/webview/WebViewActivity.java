/*
 * Shows a titled introduction page for an id received by Intent. The code shows a progress dialog,
 * then fetches the detail on a background thread. It posts the result code to mHandler on the main
 * thread. On code 1 it fills the asset template model.htm with the fetched text and loads it into
 * the WebView. Any other code dismisses the dialog, shows a failure toast and closes the screen.
 */
package com.sydevo.huichenghang.activity.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements OnClickListener {
	private ImageView back_btn_main; // 返回按钮
	private TextView head_title_main;//头部标题	
	private String title;
	private PopupWindow popupwindow = null;
	private String webUrl;
	private Bitmap bp;
	private WebView webView;
	private int type;
	private int id;
	private CompanyInfo info = new CompanyInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("WebViewActivity", WebViewActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		title = getIntent().getStringExtra("title");// 获取title值
		webUrl = getIntent().getStringExtra("webUrl");// 获取webUrl值
		type=getIntent().getIntExtra("type", 1);
		// Defaults to 1 when the extra is missing, so the request still goes out with id 1.
		id=getIntent().getIntExtra("id", 1);
		init();
		webViewInit();
		Progress_Dialog.show(this);
		new Thread() {
			public void run() {
				// Starts at 3, so an exception from building the JSON or from the fetch leaves a
				// code other than 1. The handler then takes the failure path.
				int res = 3;
				try {
					JSONObject object = new JSONObject();
					object.put("id", id);
					// Passes info, whose info field load() reads once the handler sees success.
					res = OtherJSON.getIntroduceDetail(object,
							WebViewActivity.this, info);
				} catch (Exception e) {
				}
				Message m = new Message();
				m.arg1 = res;
				// The result goes through mHandler because the WebView, dialog and Toast must be
				// touched on the main thread. mHandler was created with the activity on that
				// thread.
				mHandler.sendMessage(m);
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	public void finishThis() {
		finish();
	}

	private void webViewInit() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Closes the progress dialog opened in onCreate once the page has loaded.
				Progress_Dialog.diss(WebViewActivity.this);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only code 1 counts as success, and every other value ends the screen.
			if (msg.arg1 == 1) {
				load();
			} else {
				Progress_Dialog.diss(WebViewActivity.this);
				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				finishThis();
			}
		};
	};
	
	private void load(){
		String html=getFromAssets("model.htm");
		// Only the literal token "%s%s" in the template is replaced with the fetched text. The page
		// goes in as plain UTF-8 text, so a "#" or "%" in it is read as itself.
		html=html.replace("%s%s", info.info);
		// A null base URL gives relative links in the template nothing to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		webView = (WebView) findViewById(R.id.webView);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText(title);
	}
	
	/**
	 * Returns the asset's lines joined together, or an empty string on any read error. With an
	 * empty string, load() shows an empty page.
	 */
	private String getFromAssets(String fileName) {
		String html = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// readLine drops the line breaks, so "a" followed by "b" on the next line becomes
				// "ab" in the returned HTML.
				html += line;
			}
			bufReader.close();
		} catch (Exception e) {
			html = "";
		}
		return html;
	}
}
