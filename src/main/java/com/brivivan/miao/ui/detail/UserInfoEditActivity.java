/*
 * Lets the user edit their own profile and submit it to the server. The working profile lives in
 * info, which is filled either from the launching intent or from a VISITOR_INFO request. oldInfo
 * holds a CloneUtil snapshot taken when a profile is loaded, and both back press and the done
 * button compare the two with equals, submitting only when they differ. Each editable row launches
 * a sub-screen with startActivityForResult, and onActivityResult writes the returned value into
 * info and redraws that row. The photo fragment reports upload progress through notify, which
 * blocks leaving and disables the done button until the upload finishes.
 */
package com.brivivan.miao.ui.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.CommitResultEntity;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.HomeInfo;
import com.brivivan.miao.entity.InterestContent;
import com.brivivan.miao.entity.InterestEditInfo;
import com.brivivan.miao.entity.InterestInfo;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogCityPick;
import com.brivivan.miao.ui.filter.LengthInputFilter;
import com.brivivan.miao.ui.interfaces.EColor;
import com.brivivan.miao.ui.settings.FrameShopActivity;
import com.brivivan.miao.ui.widget.UserInfoEditInterestItemView;
import com.brivivan.miao.ui.widget.UserInfoEditItemView;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.utils.CloneUtil;
import com.brivivan.miao.utils.ConfigConstants;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.InputMethodUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * Implements UserInfoPhotoFragment.IEnable so the photo fragment can switch the upload state
 * through notify.
 */
public class UserInfoEditActivity extends BaseActivity implements UserInfoPhotoFragment.IEnable {
    private Button mBtnDone;
    private UserInfoPhotoFragment fragment;
    /**
     * Working copy that every edit handler writes into and that updateUserInfo sends; it stays
     * null until the intent or the network supplies a profile.
     */
    private UserInfo info;//记录个人资料
    /**
     * Baseline for change detection, compared with info in onBackPressed and updateUserInfo; it is
     * re-taken only when a profile is loaded, never after an edit.
     */
    private UserInfo oldInfo;//记录上次个人资料
    private TextView edtNickName;
    private EditText etDes;
    private TextView tagTitle;
    private TagListView myTags;//个人性格标签显示
    /**
     * Must match the "tags" key that onClick uses when it sends the current list to
     * ChooseTagActivity.
     */
    private static final String FLAG_TAGS = "tags";//接收性格标签
    /**
     * Must match the "type" key that onClick uses to send the EColor, so the returned type selects
     * the same row.
     */
    private static final String FLAG_TAG_TYPE = "type";//判断传入type
    /**
     * Set only by notify; while true, back press shows a wait toast instead of leaving or
     * comparing data.
     */
    private boolean isUploading = false;//图片/视频上传标志
    private UserInfoEditItemView itemJob;
    private UserInfoEditItemView itemHomeTown;
    private UserInfoEditItemView itemAddress;
    private UserInfoEditInterestItemView itemAirplane;
    private UserInfoEditInterestItemView itemFood;
    private UserInfoEditInterestItemView itemPet;
    private UserInfoEditInterestItemView itemSports;
    private UserInfoEditInterestItemView itemMusic;
    private UserInfoEditInterestItemView itemBooks;
    private UserInfoEditInterestItemView itemMovies;
    private UserInfoEditInterestItemView itemBrands;
    private UserInfoEditInterestItemView itemGames;
    private UserInfoEditInterestItemView itemSinger;
    private SimpleDraweeView frame_banner_prv;//头像框banner
    private TextView userinfo_edit_frame_tv;

    //需要跳转出去的回调标识
    private static final int FLAG_TO_EDIT_BASEINFO_ACTIVITY = 0x01;//编辑基本信息
    private static final int FLAG_TO_CHOOSE_TAG_ACTIVITY = 0x02;//编辑个性标签
    /**
     * Request code for AddTagActivity in address mode; its text comes back under the "data" key.
     */
    private static final int FLAG_TO_ADDTAG_ACTIVITY = 0x03;
    private static final int FLAG_TO_ADDFRAME_ACTIVITY = 0x04;//编辑头像框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must locate the views and the fragment before initListener attaches clicks, and
        // initData may call showData, which writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are ignored, so info keeps its previous
        // values.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case FLAG_TO_EDIT_BASEINFO_ACTIVITY://编辑基本信息
                    String nickname = data.getStringExtra("nickname");
                    String birthday = data.getStringExtra("birthday");
                    ArrayList<String> character = data.getStringArrayListExtra("character");
                    // Age is recomputed from the new birthday and stored as text; if getAge
                    // returns 25, info gets "25" and the header shows "nick，25".
                    int age = DateUtils.getAge(birthday);
                    info.setNickname(nickname);
                    info.setBirthday(birthday);
                    info.setCharacter(character);
                    info.setAge(age + "");
                    setNickNameAndAge(nickname, String.valueOf(age));
                    FuncUtils.setConstellation(tagTitle, DateUtils.getConstellation(birthday));
                    // change is false because character was already written into info above; this
                    // call only redraws the tag list.
                    setItems(EColor.NORMAL, character, false);
                    break;
                case FLAG_TO_CHOOSE_TAG_ACTIVITY://编辑标签

                    // The type is the EColor that onClick sent, so it names the row being edited;
                    // change true makes setItems also write the tags into info.
                    EColor type = (EColor) data.getSerializableExtra(FLAG_TAG_TYPE);
                    ArrayList<String> tags = data.getStringArrayListExtra(FLAG_TAGS);
                    setItems(type, tags, true);
                    break;
                case FLAG_TO_ADDTAG_ACTIVITY://编写住址
                    // The address text is shown in its row and stored as haunt; an empty string
                    // clears both.
                    String address = data.getStringExtra("data");
                    itemAddress.setState(address);
                    info.setHaunt(address);
                    break;
                case FLAG_TO_ADDFRAME_ACTIVITY:
                    // The chosen frame replaces the one in info, and the banner is redrawn from
                    // it.
                    FrameInfo fi = (FrameInfo) data.getSerializableExtra("frameInfo");
                    info.setVip_border_info(fi);
                    showFrameBanner();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new intent is built on each click; each branch sets its own target class and extras.
        Intent inTag = new Intent();
        ArrayList<String> job;
        switch (v.getId()) {
            case R.id.right:
                updateUserInfo();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.userinfo_edit_nickname_tv:
            // The nickname text and the constellation row both open the same base-info editor,
            // seeded with the current nickname, birthday and character list.
            case R.id.ll_constellation://编辑基本信息
                if (info == null) {
                    T.show("未获取到个人信息");
                    return;
                }
                inTag.setClass(this, EditBaseInfoActivity.class);
                inTag.putExtra("nickname", info.getNickname());
                inTag.putExtra("birthday", info.getBirthday());
                inTag.putStringArrayListExtra("character", info.getCharacter());
                startActivityForResult(inTag, FLAG_TO_EDIT_BASEINFO_ACTIVITY);
                break;
            case R.id.rl_frame_layout:
                if (info == null) {
                    T.show("未获取到个人信息");
                    return;
                }
                inTag.setClass(this, FrameShopActivity.class);
                inTag.putExtra("frameInfo", info.getVip_border_info());
                startActivityForResult(inTag, FLAG_TO_ADDFRAME_ACTIVITY);
                break;
            case R.id.userinfo_edit_job://编辑工作
                // Job holds one value: the list carries the current job text or nothing, under the
                // same "tags" key as the interest rows.
                job = new ArrayList<>(1);
                if (!FuncUtils.isEmpty(itemJob.getStateText())) {
                    job.add(itemJob.getStateText().toString());
                }
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.JOB);
                inTag.putStringArrayListExtra("tags", job);
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_hometown:
                // The picker default uses the same two-space separator that onCitySelect splits
                // on; it stays "  " when no province is known.
                String def = "  ";
                if (info.getHome() != null && !TextUtils.isEmpty(info.getHome().getProvince()))
                    def = info.getHome().getProvince() + "  " + info.getHome().getCity();
                showCityDialog(def);
                break;
            case R.id.userinfo_edit_address://编辑常出没之地
                inTag.setClass(this, AddTagActivity.class);
                // The is_address flag and the current text let AddTagActivity open in address mode
                // with the existing value.
                inTag.putExtra("is_address", true);
                inTag.putExtra("data", itemAddress.getStateText().toString());
                startActivityForResult(inTag, FLAG_TO_ADDTAG_ACTIVITY);

                break;
            case R.id.userinfo_edit_airplane://编辑航空公司
                // Every interest row sends its current tags and its EColor to ChooseTagActivity
                // under one request code; the EColor alone tells the result apart.
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.AIRPLANE);
                inTag.putStringArrayListExtra("tags", itemAirplane.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_food://编辑菜系
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.FOOD);
                inTag.putStringArrayListExtra("tags", itemFood.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_pet://编辑宠物
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.PET);
                inTag.putStringArrayListExtra("tags", itemPet.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_sport://编辑运动
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.SPORT);
                inTag.putStringArrayListExtra("tags", itemSports.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_music://编辑音乐
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.MUSIC);
                inTag.putStringArrayListExtra("tags", itemMusic.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_book:///编辑书籍
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.BOOK);
                inTag.putStringArrayListExtra("tags", itemBooks.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_movie://编辑电影
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.MOVIE);
                inTag.putStringArrayListExtra("tags", itemMovies.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_brand:
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.BRAND);
                inTag.putStringArrayListExtra("tags", itemBrands.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_game:
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.GAME);
                inTag.putStringArrayListExtra("tags", itemGames.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
            case R.id.userinfo_edit_singer:
                inTag.setClass(this, ChooseTagActivity.class);
                inTag.putExtra("type", EColor.SINGER);
                inTag.putStringArrayListExtra("tags", itemSinger.getTags());
                startActivityForResult(inTag, FLAG_TO_CHOOSE_TAG_ACTIVITY);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment reports an upload, leaving is refused and no comparison is made.
        if (isUploading) {
            T.show("图片或视频正在上传,请稍后...");
        } else {
            //对比操作前后改变数据，显示提示dialog
            getNewestInfo();
            // A null info means no profile was loaded, so there is nothing to offer for
            // submission.
            if (info == null || info.equals(oldInfo)) {
                super.onBackPressed();
            } else {
                DialogAlert alert = new DialogAlert(this);
                alert.show();
                alert.setTitle("提示");
                alert.setContent("您的资料已更新，是否提交？");
                // Submit takes the normal save path, so the screen closes only after the server
                // accepts the data, or at once when nothing differs.
                alert.setOKButton(getString(R.string.submit), new DialogAlert.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateUserInfo();
                    }
                });
                // Give up closes the screen and discards the edits without contacting the server.
                alert.setCancelButton(getString(R.string.give_up), new DialogAlert.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void notify(boolean enable) {
        // enable false means an upload started, so the done button is disabled and isUploading is
        // set; true reverses both.
        if (mBtnDone != null) {
            mBtnDone.setEnabled(enable);
        }
        isUploading = !enable;
    }

    @Override
    public void onSuccess(String method, Object o) {
        super.onSuccess(method, o);
        // The loading dialog is closed for every result, including results this switch ignores.
        dismissLoadingDialog();
        switch (method) {
            case Urls.VISITOR_INFO:
                if (o instanceof UserInfo) {
                    // The snapshot is taken at once so the fetched profile becomes the baseline;
                    // it is cached in SPUtils before the views are filled.
                    info = (UserInfo) o;
                    cloneInfo();
                    SPUtils.Impl.saveUserInfo(info);
                    showData();
                } else {
                    T.show(getString(R.string.get_data_fail));
                }
                break;
            case Urls.VISITOR_INFO_EDIT://编辑资料
                if (o != null) {
                    // The edit response arrives as a raw JSON string; status 1 counts as success,
                    // and any other status or a null parse result shows an error toast.
                    String result = (String) o;
                    CommitResultEntity commitResultEntity = GsonUtils.get().fromJson(result, CommitResultEntity.class);
                    if (commitResultEntity != null && commitResultEntity.getStatus() == 1) {
                        T.show("资料保存成功");
                        // The cache is updated from the local info, not from the response, because
                        // only the status is read from the reply.
                        SPUtils.Impl.saveUserInfo(info);
                        Intent in = new Intent();
                        Bundle bdl = new Bundle();
                        bdl.putSerializable("info", info);
                        bdl.putBoolean("changed", true);
                        in.putExtras(bdl);
                        // -1 equals Activity.RESULT_OK; the caller receives the edited info and
                        // changed=true in one bundle.
                        setResult(-1, in);
                        finish();
                        // finish() only schedules the close, so this bundle with method 502 is
                        // still passed to MessageNotifyCenter afterwards.
                        Bundle b = new Bundle();
                        b.putInt("method", 502);
                        MessageNotifyCenter.getInstance().doNotify(b);
                    } else {
                        // The server's error text is shown when present; otherwise a generic
                        // save-failed toast is shown.
                        if (commitResultEntity != null && !TextUtils.isEmpty(commitResultEntity.getError())) {
                            T.show(commitResultEntity.getError());
                        } else {
                            T.show("资料保存失败");
                        }
                    }
                } else {
                    T.show("资料保存失败");
                }

                break;
            // Feed results need no handling on this screen beyond closing the dialog.
            case Urls.FEED_CREATE:
            case Urls.FEED_EXCHANGE:
            case Urls.FEED_DELETE:
                break;
        }
    }

    @Override
    public void onFailure(int id, String method, String message) {
        // The dialog is closed before the base class handles the failure, so a failed request
        // never leaves it showing.
        dismissLoadingDialog();
        super.onFailure(id, method, message);
    }

    private void initView() {
        //titleview
        ((TextView) getView(R.id.title)).setText(R.string.userinfo_edit);
        mBtnDone = (Button) getView(R.id.right);
        // The done button runs updateUserInfo through onClick under the R.id.right case.
        mBtnDone.setOnClickListener(this);
        mBtnDone.setText(R.string.btn_done);
        getView(R.id.ll_constellation).setOnClickListener(this);
        edtNickName = (TextView) getView(R.id.userinfo_edit_nickname_tv);
        // Nickname input is limited by LengthInputFilter(9); how that length is counted is left to
        // the filter.
        edtNickName.setFilters(new InputFilter[]{new LengthInputFilter(9)});
        tagTitle = (TextView) getView(R.id.tag_title);
        myTags = (TagListView) getView(R.id.tagView);

        fragment = (UserInfoPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.userinfo_edt_fragment);
        // Registering this screen as IEnable lets upload state flow from the fragment into notify.
        fragment.setIEnable(this);

        final TextView tvCount = (TextView) getView(R.id.tv_count);
        etDes = (EditText) getView(R.id.userinfo_edit_des_edt);
        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining count as 50 minus the current length, so 12 characters
                // display "38"; this only displays the count and does not limit input.
                tvCount.setText(String.valueOf(50 - s.length()));
            }
        });
        getView(R.id.ll_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the content area hides the soft keyboard opened for the description
                // field.
                InputMethodUtils.hideSoftInputMethod(UserInfoEditActivity.this, etDes);
                // Returning false leaves the touch unconsumed, so it still reaches the normal
                // handlers.
                return false;
            }
        });
        //关于标签的item
        itemJob = (UserInfoEditItemView) getView(R.id.userinfo_edit_job);
        itemHomeTown = (UserInfoEditItemView) getView(R.id.userinfo_edit_hometown);
        itemAddress = (UserInfoEditItemView) getView(R.id.userinfo_edit_address);
        itemAirplane = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_airplane);
        itemFood = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_food);
        itemPet = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_pet);
        itemSports = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_sport);
        itemMusic = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_music);
        itemBooks = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_book);
        itemBrands = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_brand);
        itemMovies = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_movie);
        itemGames = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_game);
        itemSinger = (UserInfoEditInterestItemView) getView(R.id.userinfo_edit_singer);
        frame_banner_prv = (SimpleDraweeView) getView(R.id.frame_banner_prv);
        // The banner is stretched to the full screen width in pixels before any image is set.
        frame_banner_prv.getLayoutParams().width = DensityUtils.SCREEN_WIDTH_PIXELS;

        itemJob.setTextTitle(R.string.userinfo_item_job);
        itemJob.setStateHint(R.string.userinfo_item_job_hint);

        itemHomeTown.setTextTitle(R.string.userinfo_item_hometown);
        itemHomeTown.setStateHint(R.string.userinfo_item_hometown_hint);

        itemAddress.setTextTitle(R.string.userinfo_item_address);
        itemAddress.setStateHint(R.string.userinfo_item_address_hint);

    }


    private void initListener() {
        // The done button and constellation row already got their listeners in initView; all of
        // these route to the same onClick switch.
        getView(R.id.rl_frame_layout).setOnClickListener(this);
        getView(R.id.back).setOnClickListener(this);
        itemJob.setOnClickListener(this);
        itemHomeTown.setOnClickListener(this);
        itemAddress.setOnClickListener(this);
        itemAirplane.setOnClickListener(this);
        itemFood.setOnClickListener(this);
        itemPet.setOnClickListener(this);
        itemSports.setOnClickListener(this);
        itemMusic.setOnClickListener(this);
        itemBooks.setOnClickListener(this);
        itemMovies.setOnClickListener(this);
        itemBrands.setOnClickListener(this);
        itemGames.setOnClickListener(this);
        itemSinger.setOnClickListener(this);
    }

    private void initData() {
        Intent in = getIntent();
        Bundle b = in.getExtras();
        if (b != null) {
            // A profile passed in by the caller avoids a network request.
            info = (UserInfo) b.getSerializable("info");
            // The snapshot is taken before the stored frame info is put onto info.
            cloneInfo();
            //更换头像框信息
            FrameInfo fi = SPUtils.Impl.getFrameInfo();
            info.setVip_border_info(fi);
        }
        if (info == null) {
            // No profile yet: it is requested by the stored uid, and the reply arrives in
            // onSuccess as VISITOR_INFO, which then calls showData.
            AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
        } else {
            showData();
        }
    }


    private void showData() {
        if (info != null) {
            // Each view is filled from info; rows whose source field is null are left as they are,
            // because setItems returns early on a null list.
            fragment.updatePhoto(info.getAlbum());
            etDes.setText(info.getDescription());
            setNickNameAndAge(info.getNickname(), info.getAge());
            // The constellation is taken from the profile's constellation field here, while
            // onActivityResult takes it from the birthday.
            FuncUtils.setConstellation(tagTitle, DateUtils.getConstellation(info.getConstellation()));
            setItems(EColor.NORMAL, info.getCharacter(), false);
            itemAddress.setState(info.getHaunt());
            itemJob.setState(info.getJob());
            if (info.getHome() != null) {
                setHomeTown(info.getHome().getProvince(), info.getHome().getCity());
            }
            // Interest ids are fixed: airplane 1, food 2, pet 3, sport 4, music 5, book 6, movie
            // 7, brand 8, game 9, singer 10; setItems writes back with the same ids.
            setItems(EColor.AIRPLANE, getInterest(1), false);
            setItems(EColor.FOOD, getInterest(2), false);
            setItems(EColor.PET, getInterest(3), false);
            setItems(EColor.SPORT, getInterest(4), false);
            setItems(EColor.MUSIC, getInterest(5), false);
            setItems(EColor.BOOK, getInterest(6), false);
            setItems(EColor.BRAND, getInterest(8), false);
            setItems(EColor.MOVIE, getInterest(7), false);
            setItems(EColor.GAME, getInterest(9), false);
            setItems(EColor.SINGER, getInterest(10), false);
            // Reads info directly, which is why it runs only inside the non-null check.
            showFrameBanner();
        }
    }

    private void showFrameBanner() {
        // Falls back to the bundled default image when there is no frame or its id is empty;
        // otherwise it loads the frame's banner through a Drawee controller.
        if (info.getVip_border_info() == null || FuncUtils.isEmpty(info.getVip_border_info().getId())) {
            frame_banner_prv.setImageURI(FuncUtils.getResourceUri(R.mipmap.frame_banner_default_bg));
            return;
        }
        frame_banner_prv.setController(ConfigConstants.getDraweeController(frame_banner_prv, info.getVip_border_info().getBanner()));
    }

    private void setNickNameAndAge(String nickname, String age) {
        // Joins with a full-width comma, for example "nick" and "25" give "nick，25".
        edtNickName.setText(nickname + "，" + age);
    }

    private void setHomeTown(String province, String city) {
        // Both parts are required; if either is empty the row is cleared rather than showing half
        // a place.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            itemHomeTown.setState(province + "  " + city);
        } else {
            itemHomeTown.setState("");
        }

    }

    /**
     * 从文字列表获取Tags（性格标签）
     *
     * @param character 文字列表
     */
    private void setCharacters(EColor e, ArrayList<String> character) {
        // One Tag is made per string, selected and checked and coloured with the type's colour; a
        // null or empty list gives no tags, which clears the view.
        ArrayList<Tag> tags = new ArrayList<>();
        if (character != null && character.size() > 0) {
            for (int i = 0, size = character.size(); i < size; i++) {
                Tag t = new Tag();
                t.setTitle(character.get(i));
                t.setSelect(true);
                t.setChecked(true);
                t.setTitleColorResId(e.getValue());
                tags.add(t);
            }
        }
        // Styling comes from the EColor and is applied before setTags, so the new tags are drawn
        // with it.
        myTags.setTagViewBackgroundRes(e.getTagBg());
        myTags.setTagViewTextColorRes(e.getValue());
        myTags.setDeleteMode(false);
        myTags.setTagTextSize(16);
        myTags.setTags(tags, false);
    }

    private void setItems(EColor type, ArrayList<String> infos, boolean change) {
        // A null type or list leaves both the view and info untouched.
        if (type == null || infos == null) {
            return;
        }
        // The branch is chosen by the colour resource id that getValue returns, not by the enum
        // constant, so a type whose colour matches no case is ignored.
        switch (type.getValue()) {
            case R.color.tag_color:
                // The character branch only redraws; writing into info is left to the caller,
                // unlike the other branches.
                setCharacters(type, infos);
                break;
            case R.color.userinfo_item_job:
                String job = "";
                // Only the first entry counts; an empty list clears the job to "". The job is
                // written into info whatever change says.
                if (infos.size() > 0) {
                    job = infos.get(0);
                }
                itemJob.setState(job);
                info.setJob(job);
                break;
            case R.color.userinfo_item_airplane:
                itemAirplane.setTagList(R.mipmap.userinfo_edit_airplane_icon, R.string.userinfo_item_airplane_hint, infos, type);
                if (change) {
                    // change is true only for results from ChooseTagActivity; showData passes
                    // false because it reads these values from info already.
                    setInterest(1, infos);
                }
                break;
            case R.color.userinfo_item_food:
                itemFood.setTagList(R.mipmap.userinfo_edit_food_icon, R.string.userinfo_item_food_hint, infos, type);
                if (change) {
                    setInterest(2, infos);
                }
                break;
            case R.color.userinfo_item_pet:
                itemPet.setTagList(R.mipmap.userinfo_edit_pet_icon, R.string.userinfo_item_pet_hint, infos, type);
                if (change) {
                    setInterest(3, infos);
                }
                break;
            case R.color.userinfo_item_sport:
                itemSports.setTagList(R.mipmap.userinfo_edit_sport_icon, R.string.userinfo_item_sport_hint, infos, type);
                if (change) {
                    setInterest(4, infos);
                }
                break;
            case R.color.userinfo_item_music:
                itemMusic.setTagList(R.mipmap.userinfo_edit_music_icon, R.string.userinfo_item_music_hint, infos, type);
                if (change) {
                    setInterest(5, infos);
                }
                break;
            case R.color.userinfo_item_book:
                itemBooks.setTagList(R.mipmap.userinfo_edit_book_icon, R.string.userinfo_item_book_hint, infos, type);
                if (change) {
                    setInterest(6, infos);
                }
                break;
            case R.color.userinfo_item_movie:
                itemMovies.setTagList(R.mipmap.userinfo_edit_movie_icon, R.string.userinfo_item_movie_hint, infos, type);
                if (change) {
                    setInterest(7, infos);
                }
                break;
            case R.color.userinfo_item_brand:
                itemBrands.setTagList(R.mipmap.userinfo_edit_brand_icon, R.string.userinfo_item_brand_hint, infos, type);
                if (change) {
                    setInterest(8, infos);
                }
                break;
            case R.color.userinfo_item_game:
                itemGames.setTagList(R.mipmap.userinfo_edit_game_icon, R.string.userinfo_item_game_hint, infos, type);
                if (change) {
                    setInterest(9, infos);
                }
                break;
            case R.color.userinfo_item_singer:
                itemSinger.setTagList(R.mipmap.userinfo_edit_singer_icon, R.string.userinfo_item_singer_hint, infos, type);
                if (change) {
                    setInterest(10, infos);
                }
                break;
        }
    }

    private void setInterest(int type, ArrayList<String> lists) {
        // Replaces the content of the first InterestInfo whose id equals type, or appends a new
        // one; for example, setInterest(5, ["jazz"]) with no id 5 present adds {id 5, content
        // [jazz]}.
        if (info == null) return;
        // A missing interest list is created first, so the first edit of any row still has
        // somewhere to go.
        if (info.getInterest() == null) {
            info.setInterest(new ArrayList<InterestInfo>());
        }
        boolean flag = false;
        for (InterestInfo i : info.getInterest()) {//有对应的type
            if (i.getId() == type) {
                if (i.getContent() == null) {
                    i.setContent(new ArrayList<InterestContent>());
                }
                // Content is cleared before refilling so removed tags disappear; list order is
                // kept and duplicates are kept.
                i.getContent().clear();
                for (String name : lists) {
                    InterestContent content = new InterestContent();
                    content.setInterest_name(name);
                    i.getContent().add(content);
                }
                flag = true;
                break;
            }
        }
        if (!flag) {//没有找到对应的type
            InterestInfo ii = new InterestInfo();
            ii.setId(type);
            ii.setContent(new ArrayList<InterestContent>());
            for (String name : lists) {
                InterestContent content = new InterestContent();
                content.setInterest_name(name);
                ii.getContent().add(content);
            }
            info.getInterest().add(ii);
        }
    }

    private ArrayList<String> getInterest(int type) {
        // Returns an empty list when there is no info, no interests or no matching id; 6 is only
        // the starting capacity.
        ArrayList<String> in = new ArrayList<>(6);
        if (info == null || info.getInterest() == null || info.getInterest().size() <= 0) {
            return in;
        }
        for (InterestInfo i : info.getInterest()) {
            if (i.getId() == type) {
                if (i.getContent() != null && i.getContent().size() > 0) {
                    for (InterestContent content : i.getContent()) {
                        in.add(content.getInterest_name());
                    }
                }
                // Stops at the first matching id; later entries with the same id are not read.
                break;
            }
        }
        return in;
    }


    private void updateUserInfo() {
        // Description and album must be pulled into info before the comparison, or changes made
        // only to them would go unnoticed.
        getNewestInfo();
        if (info != null && !info.equals(oldInfo)) {
            // Checks run in order: nickname present, then no illegal characters in nickname or
            // description, then the head item type; only the first failure is reported.
            if (FuncUtils.isEmpty(edtNickName)) {
                T.show(getString(R.string.register_enter_niackname));
            } else if (FuncUtils.findIllegalChar(FuncUtils.getText(edtNickName)) ||
                    FuncUtils.findIllegalChar(FuncUtils.getText(etDes))) {
                T.show(R.string.userinfo_reg_tips);
            } else {
                ArrayList<MediaInfo> album = info.getAlbum();
                // The first album item is used as the head; when its type is 3 the save is refused
                // with a tip.
                MediaInfo mi = FuncUtils.isEmpty(album) ? null : album.get(0);
                if (mi != null && mi.getType() == 3) {
                    T.show(R.string.userinfo_head_tips);
                } else {
                    // The request runs in the background; its reply comes to onSuccess as
                    // VISITOR_INFO_EDIT, or to onFailure, and both close this dialog.
                    showLoadingDialog(R.string.commit_data_ing);
                    AppApis.updateUserInfo(info, album, getInterestJson(), this);
                }
            }
        } else {
            // Reached when info is null or equal to the snapshot, so the screen closes without a
            // request.
            finish();
        }
    }

    /**
     * Converts each InterestInfo into an InterestEditInfo with type set to its id and checked set
     * to its names; for example, id 2 holding "noodles" and "sushi" becomes one entry with type 2
     * and checked ["noodles", "sushi"].
     */
    private String getInterestJson() {
        if (info == null || info.getInterest() == null || info.getInterest().size() == 0) {
            // An empty JSON array is sent when there are no interests, so the request always
            // carries a valid list.
            return "[]";
        }
        ArrayList<InterestEditInfo> infos = new ArrayList<>();
        for (InterestInfo ii : info.getInterest()) {
            InterestEditInfo iei = new InterestEditInfo();
            iei.setType(ii.getId());
            iei.setChecked(new ArrayList<String>());
            // An entry with null content is still sent, with an empty checked list.
            if (ii.getContent() != null) {
                for (InterestContent ic : ii.getContent()) {
                    iei.getChecked().add(ic.getInterest_name());
                }
            }
            infos.add(iei);
        }
        return GsonUtils.get().toJson(infos);
    }

    private void getNewestInfo() {
        if (info != null) {
            // Album order from the fragment is kept, and its first item sets the head: the thumb
            // for type 3, otherwise the resource. An empty album leaves the head unchanged.
            ArrayList<MediaInfo> album = fragment.getPhotos();
            info.setDescription(FuncUtils.getText(etDes));
            info.setAlbum(album);
            if (!FuncUtils.isEmpty(album)) {
                MediaInfo mi = album.get(0);
                if (mi.getType() == 3) {
                    info.setHead(mi.getThumb());
                } else {
                    info.setHead(mi.getResource());
                }
            }
        }
    }

    private void cloneInfo() {
        // Re-run whenever a new profile is loaded, so later comparisons measure edits made since
        // that load.
        oldInfo = (UserInfo) CloneUtil.get().cloneInfo(info);
    }

    private void showCityDialog(String defValue) {
        // The picker is opened with the current "province  city" text as its default.
        DialogCityPick dialog = new DialogCityPick(this, defValue);
        dialog.show();
        dialog.setOnCityPickSelectListener(new DialogCityPick.CityPickSelectListener() {
            @Override
            public void onCitySelect(String select) {
                // The selection is split on two spaces, so "ProvinceA  CityB" gives ["ProvinceA",
                // "CityB"]; with fewer than two parts nothing changes, and parts after the second
                // are ignored.
                String[] str = select.split("  ");
                if (str != null && str.length >= 2) {
                    // HomeInfo is created when the profile has none, so the first pick of a
                    // hometown still sticks.
                    if (info.getHome() == null) info.setHome(new HomeInfo());
                    info.getHome().setProvince(str[0]);
                    info.getHome().setCity(str[1]);
                    setHomeTown(str[0], str[1]);
                }
            }
        });
    }
}
