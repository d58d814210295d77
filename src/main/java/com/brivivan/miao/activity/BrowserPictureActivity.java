/*
 * Shows one image post full screen, read from intent extras in onCreate: the image, the owner's
 * face and nickname, the address, distance and time, and the text. Tapping the text closes the
 * screen, and the report link opens ReportActivity for this post. The link is hidden when the
 * owner uid equals the uid stored under KEY_UID.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class BrowserPictureActivity extends BaseActivity implements View.OnClickListener {

	private String myUid;
	private String ownerUid;
	private String imageUri;
	private String faceUrl;
	private String nickname;
	private String address;
	private String latLng;
	private int timestamp;
	private String content;
	private ImageView faceView, imageView;
	private RelativeLayout imageContainer;
	private EmojiconTextView nameView;
	private TextView distanceTimeView;
	private EmojiconTextView contentView;
	private TextView reportView;
	private String momentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browserpicture);

		myUid = PrefsManager.getInstance().getString("KEY_UID");
		ownerUid = getIntent().getStringExtra("M_UID");// 内容所有者
		imageUri = getIntent().getStringExtra("IMGURI");
		faceUrl = getIntent().getStringExtra("FACE");
		nickname = getIntent().getStringExtra("NICKNAME");
		address = getIntent().getStringExtra("ADDRESS");
		latLng = getIntent().getStringExtra("LATLNG");
		// A missing UTIMELINE gives -1, which becomes -1000 ms when passed to formatTime.
		timestamp = getIntent().getIntExtra("UTIMELINE", -1);
		content = getIntent().getStringExtra("TEXT");
		momentId=getIntent().getStringExtra("MOMENT_ID");

		faceView = (ImageView) findViewById(R.id.cikeface);
		imageView = (ImageView) findViewById(R.id.cikemsgimg);
		imageContainer = (RelativeLayout) findViewById(R.id.cikeabovemsgimg);
		nameView = (EmojiconTextView) findViewById(R.id.cikemyname);
		distanceTimeView = (TextView) findViewById(R.id.cikesenddistanceandtime);
		contentView = (EmojiconTextView) findViewById(R.id.cikemsgcontent);
		reportView = (TextView) findViewById(R.id.cikejubao);
		
		// M_UID is required: a null extra makes this equals call throw.
		if(ownerUid.equals(myUid)){
			reportView.setVisibility(View.GONE);
		}
		
		contentView.setOnClickListener(this);
		reportView.setOnClickListener(this);

		// One LayoutParams object, square at the screen width, is shared by the image and its
		// container. A 1080 pixel wide screen gives both a 1080x1080 box centred vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = DeviceUtils.getScreenWidth(this);
		lp.width = width;
		lp.height = width;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(lp);
		imageContainer.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(imageUri, imageView, ViewUtils.getImageOptions(), null);
		ImageLoader.getInstance().displayImage(faceUrl, faceView, ViewUtils.getDisplayOptions(R.drawable.loading_head, 360), null);

		if (nickname != null && (!nickname.equals(""))) {
			nameView.setText(nickname);
		} else {
			nameView.setText("");
		}

		if (address != null && (!address.equals(""))) {
			// Two trailing spaces separate a non-empty address from the text after it; a null or
			// empty one becomes empty and adds nothing.
			address += "  ";
		} else {
			address = "";
		}

		// The cast to long comes before the multiply, because 1,500,000,000 seconds times 1000
		// would overflow an int.
		long MESSAGECREATETIME = ((long) timestamp * 1000);

		if (latLng != null && (!latLng.equals(""))) {
			int distance = ViewUtils.getDistance(latLng);
			// A distance of -1 gets no text, leaving the address, two spaces and the time.
			String distanceText = distance != -1 ? ViewUtils.formatDistance(distance) : "";
			distanceTimeView.setText(address + distanceText + "  " + ViewUtils.formatTime(MESSAGECREATETIME));
		} else {
			distanceTimeView.setText(address + ViewUtils.formatTime(MESSAGECREATETIME));
		}

		if (content != null && (!content.equals(""))) {
			contentView.setText(content);
		} else {
			contentView.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cikemsgcontent:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.cikejubao:
			Intent intent = new Intent(this, ReportActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("obj_uid", ownerUid);
			// The report carries the owner uid, type 2 and the post id as extent.
			bundle.putInt("type", 2);
			bundle.putString("extent", momentId);
			bundle.putString("FROM", "cike");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super, which finishes the activity, so leaving with back slides out to the
		// right just as tapping the text does.
		overridePendingTransition(0, R.anim.push_right_out);
	}
}
