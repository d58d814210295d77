/*
 * Lets the user turn city roaming on or off and pick the roaming city, either from the server's
 * city list shown as tags or from a remote name search. The switch state and city name are read on
 * start from per-user preferences into open and oldTag. checkedTag and checkedCityInfo then track
 * the pending choice as the user taps tags or search results. Leaving does not finish directly:
 * onBack sends a location update, and only a successful UPDATE_LOCATION reply reaches finishAct,
 * which saves the new state, returns the result and sends a notification when something changed.
 * All network replies come back through onSuccess and onFailure, switched on the request url.
 */
package com.brivivan.miao.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.CityInfo;
import com.brivivan.miao.entity.CityListInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.SearchCityListAdapter;
import com.brivivan.miao.ui.widget.MyListView;
import com.brivivan.miao.ui.widget.SettingNotifiyItemView;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.ui.widget.label.TagView;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.InputMethodUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Switch state saved for this user when the screen opened; compared with the live switch to
     * decide whether anything changed.
     */
    private boolean open = false;
    /**
     * City name saved for this user when the screen opened, read from the uid-prefixed "city" key.
     */
    private String oldTag;
    /**
     * Currently selected city name. It starts as oldTag, empty means no selection, and it is the
     * value finishAct persists.
     */
    private String checkedTag;

    /**
     * Full entries of the roaming list, kept beside cities so a tag title can be mapped back to
     * its coordinates and region.
     */
    private ArrayList<CityInfo> cityInfos;
    /**
     * City names shown as tags, with the selected city placed at index 0.
     */
    private ArrayList<String> cities;
    /**
     * Entry whose coordinates and region are sent when roaming is saved as on; onBack needs it
     * non-null together with a non-empty checkedTag.
     */
    private CityInfo checkedCityInfo;
    private CityInfo addCityInfo;
    private SettingNotifiyItemView setting_city_location;
    private TagListView tagList;

    private EditText mSearchCityTextEdit;
    private Button mCancelBtn;
    private MyListView cityListview;
    private LinearLayout mCityLocationSearchHintLL;
    private LinearLayout mCityLocationSearchLL;
    private LinearLayout mTagTitleLL;
    private LinearLayout mTitlebarLL;
    private TextView mTextBackground;
    private SearchCityListAdapter citylistAdapter;
    /**
     * Last remote search result; later keystrokes filter this list locally instead of calling the
     * server again. It starts empty, so filtering before any result yields nothing.
     */
    private List<CityInfo> citylist = new ArrayList<>();
    private boolean isSearching = false;
    /**
     * True once a remote search has been sent for the current input. It switches onTextChanged to
     * local filtering until the field is emptied, a search fails or a result is tapped.
     */
    private boolean isEditChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setCompoundDrawables(null, null, null, null);
        tvTitle.setText(R.string.setting_location);
        findViewById(R.id.right).setVisibility(View.INVISIBLE);

        setting_city_location = (SettingNotifiyItemView) getView(R.id.setting_notify_city_location);
        tagList = (TagListView) getView(R.id.tagView);

        TextView tag_title = (TextView) getView(R.id.tag_title);
        tag_title.setTextColor(getResources().getColor(R.color.userinfo_text_title_item));
        tag_title.setText(R.string.setting_location_city);

        setting_city_location.setTextTitle(R.string.setting_location);
        setting_city_location.setTextTitleSize(18);
        // Keys are prefixed with the user id so each account keeps its own roaming switch and
        // city.
        open = SPUtils.getBoolean(SPUtils.Impl.getUid() + "city_location", false);
        setting_city_location.setChecked(open);

        oldTag = SPUtils.getString(SPUtils.Impl.getUid() + "city", "");
        checkedTag = oldTag;
        mCityLocationSearchHintLL = (LinearLayout) findViewById(R.id.city_location_search_layout);
        mCityLocationSearchHintLL.setOnClickListener(this);
        mCityLocationSearchLL = (LinearLayout) findViewById(R.id.search_city_list_header_layout);
        mCityLocationSearchLL.setOnClickListener(this);
        // The search header starts hidden; setSearchViewVisible and setSearchViewInVisible swap it
        // with the normal settings views.
        mCityLocationSearchLL.setVisibility(View.GONE);
        mTagTitleLL = (LinearLayout) findViewById(R.id.ll_tag_title);
        mTitlebarLL = (LinearLayout) findViewById(R.id.titlebar_LL);
        mTextBackground = (TextView) findViewById(R.id.text_background);
        mSearchCityTextEdit = (EditText) findViewById(R.id.search_city_text_edit);
        mCancelBtn = (Button) findViewById(R.id.search_city_cancel_btn);
        mCancelBtn.setOnClickListener(this);

        cityListview = (MyListView) findViewById(R.id.searh_city_listview);
        // The adapter starts with no data; searchCityList and local filtering fill it later.
        citylistAdapter = new SearchCityListAdapter(this, null);
        cityListview.setAdapter(citylistAdapter);
        cityListview.setOnItemClickListener(this);
        // Every edit runs onTextChanged, including the clearing done by setSearchViewInVisible.
        mSearchCityTextEdit.addTextChangedListener(this);
    }

    private void initData() {
        // Results arrive through onSuccess or onFailure with this activity as callback; the tags
        // stay empty until then.
        AppApis.getCityLocation(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.city_location_search_layout:
                setSearchViewVisible();
                break;
            case R.id.search_city_cancel_btn:
                setSearchViewInVisible();
                break;
            default:
                break;
        }
    }

    /**
     * Hides every settings view and shows only the search header, then opens the keyboard on the
     * search field.
     */
    private void setSearchViewVisible() {
        mCityLocationSearchHintLL.setVisibility(View.GONE);
        setting_city_location.setVisibility(View.GONE);
        mTagTitleLL.setVisibility(View.GONE);
        mTitlebarLL.setVisibility(View.GONE);
        mTextBackground.setVisibility(View.GONE);
        tagList.setVisibility(View.GONE);
        mCityLocationSearchLL.setVisibility(View.VISIBLE);
        InputMethodUtils.showSoftInputMethod(this, mSearchCityTextEdit);
        mSearchCityTextEdit.requestFocus();
    }

    /**
     * Restores the settings views and hides the result list. Clearing the text last fires
     * onTextChanged with an empty string, which resets isEditChanged if a search was in progress,
     * so the next search starts remotely again.
     */
    private void setSearchViewInVisible() {
        mCityLocationSearchHintLL.setVisibility(View.VISIBLE);
        setting_city_location.setVisibility(View.VISIBLE);
        mTagTitleLL.setVisibility(View.VISIBLE);
        mTitlebarLL.setVisibility(View.VISIBLE);
        mTextBackground.setVisibility(View.VISIBLE);
        mCityLocationSearchLL.setVisibility(View.GONE);
        tagList.setVisibility(View.VISIBLE);
        cityListview.setVisibility(View.GONE);
        InputMethodUtils.hideSoftInputMethod(this, mSearchCityTextEdit);
        mSearchCityTextEdit.setText("");
    }

    /**
     * With roaming on, a city must be chosen. If neither the city nor the switch changed, the
     * screen finishes at once; otherwise location updates are stopped and the chosen city's data
     * is sent. With roaming off, it always sends the device location stored under the unprefixed
     * lat, lng, province, city and area keys. In both sending cases the screen closes only after
     * the server confirms.
     */
    private void onBack() {
        if (setting_city_location.isChecked()) {
            if (FuncUtils.isEmpty(checkedTag) || FuncUtils.isEmpty(checkedCityInfo)) {
                T.show("请选择漫游城市");
                return;
            } else {
                // Finishing without a request needs both the same city name and the switch already
                // on when the screen opened.
                if (TextUtils.equals(oldTag, checkedTag) && open == setting_city_location.isChecked()) {
                    finish();
                } else {
                    // Location updates stay stopped while roaming to a fixed city; finishAct
                    // restarts them only when roaming ends up off.
                    FuncUtils.stopLoacation();
                    updateLocation(checkedCityInfo.getLat(), checkedCityInfo.getLng(),
                            checkedCityInfo.getProvince(), checkedCityInfo.getCity(), checkedCityInfo.getArea());
                }
            }
        } else {
            updateLocation(SPUtils.getDouble("lat", 0), SPUtils.getDouble("lng", 0),
                    SPUtils.getString("province", ""), SPUtils.getString("city", ""), SPUtils.getString("area", ""));
        }
    }

    private void updateLocation(double lat, double lng, String province, String city, String area) {
        AppApis.updateLocation(lat, lng, province, city, area, this);
    }

    /**
     * Runs only after a successful UPDATE_LOCATION reply. It persists the switch and checkedTag
     * under the user's keys, restarts location when roaming is off, and returns RESULT_OK with
     * "ing" set to the opposite of the switch before notifying.
     */
    private void finishAct() {
        boolean newOpen = setting_city_location.isChecked();
        SPUtils.putBoolean(SPUtils.Impl.getUid() + "city_location", newOpen);
        SPUtils.putString(SPUtils.Impl.getUid() + "city", checkedTag);
        if (!newOpen) {
            FuncUtils.startLoacation();
        }
        Intent intent = getIntent();
        intent.putExtra("ing", !newOpen);
        setResult(RESULT_OK, intent);
        finish();

        // Notifies when the switch flipped or the city name differs from the one at start.
        // Example: open true, newOpen true, oldTag "A", checkedTag "B" sends method 505; turning
        // roaming off from on sends 506.
        if (open != newOpen || (open == newOpen && !TextUtils.equals(oldTag, checkedTag))) {
            Bundle bundle = new Bundle();
            bundle.putInt("method", newOpen ? 505 : 506);
            MessageNotifyCenter.getInstance().doNotify(bundle);
        }
    }

    //设置自己选中的城市
    private void initTagView(ArrayList<String> list) {
        // Rebuilds all tags from the name list. Each tag is marked selectable and only the one
        // equal to checkedTag is checked, so calling this again after a selection change redraws a
        // single checked tag. A null or empty list clears the tags.
        ArrayList<Tag> tags = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String title = list.get(i);
                Tag tag = new Tag();
                tag.setTitle(title);
                tag.setSelect(true);
                tag.setChecked(TextUtils.equals(checkedTag, title));
                tags.add(tag);
            }
        }
        tagList.setDeleteMode(false);
        tagList.setTagTextSize(16);
        tagList.setTags(tags, true);
        // The click listener is replaced on every rebuild.
        tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // A checked tag becomes the selection and is matched to the first entry with the
                // same city name, then the tags are rebuilt so a previously checked tag is
                // unchecked. An unchecked tag clears both checkedTag and checkedCityInfo, so
                // onBack refuses to leave while roaming is on.
                if (tag.isChecked()) {
                    checkedTag = tag.getTitle();
                    for (CityInfo info : cityInfos) {
                        if (TextUtils.equals(checkedTag, info.getCity())) {
                            checkedCityInfo = info;
                            break;
                        }
                    }
                    initTagView(cities);
                } else {
                    checkedTag = "";
                    checkedCityInfo = null;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search panel; only a back press on the normal view goes through
        // onBack, which may keep the screen open.
        if (mCityLocationSearchLL.getVisibility() == View.VISIBLE) {
            setSearchViewInVisible();
        } else {
            onBack();
        }

    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        switch (url) {
            case Urls.ROAM_CITY_LIST:
                if (obj != null && obj instanceof CityListInfo) {
                    CityListInfo listInfo = (CityListInfo) obj;
                    // Caches the response as JSON under the request url.
                    ConfigCache.setUrlCache(GsonUtils.get().toJson(listInfo), Urls.ROAM_CITY_LIST);
                    cityInfos = listInfo.getList();
                    if (!FuncUtils.isEmpty(cityInfos)) {
                        // Names keep server order except the entry matching the saved city, which
                        // is inserted at the front. Example: X, Y, Z with checkedTag "Y" gives Y,
                        // X, Z and sets checkedCityInfo to Y's entry.
                        cities = new ArrayList<>(cityInfos.size());
                        for (CityInfo info : cityInfos) {
                            if (TextUtils.equals(info.getCity(), checkedTag)) {
                                checkedCityInfo = info;
                                cities.add(0, info.getCity());
                            } else {
                                cities.add(info.getCity());
                            }
                        }
                        initTagView(cities);
                    } else {
                        T.show("暂无支持的漫游城市");
                    }
                } else {
                    T.show(getString(R.string.get_data_fail));
                }
                break;
            case Urls.UPDATE_LOCATION:
                if (obj != null) {
                    try {
                        JSONObject jb = new JSONObject((String) obj);
                        int status = jb.getInt("status");
                        // Only status 1 saves and closes the screen. Otherwise the server error is
                        // shown, or a generic failure toast when it is empty, and the user stays
                        // to retry.
                        if (status == 1) {
                            finishAct();
                        } else {
                            String error = jb.getString("error");
                            if (TextUtils.isEmpty(error)) {
                                T.show("漫游设置失败，请稍后重试");
                            } else {
                                T.show(error);
                            }
                        }
                    } catch (JSONException e) {
                        T.show("漫游设置失败，请稍后重试");
                    }
                } else {
                    T.show("漫游设置失败，请稍后重试");
                }
                break;
            case Urls.SEARCH_CITY_LIST:
                isSearching = false;
                // The list is made visible on any reply, even when searchCityList then reports an
                // error.
                cityListview.setVisibility(View.VISIBLE);
                searchCityList(obj);
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        switch (url) {
            case Urls.ROAM_CITY_LIST:
                T.show(getString(R.string.get_data_fail));
                break;
            case Urls.UPDATE_LOCATION:
                T.show("漫游设置失败，请稍后重试");
                break;
            case Urls.SEARCH_CITY_LIST:
                isSearching = false;
                // Resetting isEditChanged makes the next keystroke send a new remote search
                // instead of filtering stale results.
                isEditChanged = false;
                T.show(getString(R.string.get_data_fail));
                break;
        }

    }

    /**
     * Accepts only a CityListInfo with status 1; its list becomes both the adapter data and the
     * base for later local filtering. Otherwise it shows the server error or a generic failure
     * toast and keeps the previous results.
     */
    public void searchCityList(Object obj) {
        if (obj != null && obj instanceof CityListInfo) {
            CityListInfo searchlistInfo = (CityListInfo) obj;
            if (searchlistInfo.getStatus() == 1) {
                citylist = searchlistInfo.getList();
                citylistAdapter.setData(searchlistInfo.getList());
            } else {
                T.show(searchlistInfo.getError());
            }
        } else {
            T.show(getString(R.string.get_data_fail));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside 0 to count minus one.
        if (position >= 0 && position <= parent.getCount() - 1) {
            // Clearing isEditChanged first means the empty text set by setSearchViewInVisible
            // below does nothing in onTextChanged, and the next typed text starts a fresh remote
            // search.
            isEditChanged = false;
            addCityInfo = citylistAdapter.getItem(position);
            if (addCityInfo != null) {
                if (cityInfos == null) {
                    cityInfos = new ArrayList<>();
                }
                if (cities == null) {
                    cities = new ArrayList<>();
                }
                cityInfos.remove(addCityInfo);
                // The name list drops the first equal name before the chosen one is inserted at
                // index 0, so picking B from A, B, C gives B, A, C without a duplicate.
                cities.remove(addCityInfo.getCity());
                cityInfos.add(0, addCityInfo);
                cities.add(0, addCityInfo.getCity());
                // The picked result becomes the selection directly, so onBack can save it even
                // when it was not in the server's roaming list.
                checkedTag = addCityInfo.getCity();
                checkedCityInfo = addCityInfo;
                initTagView(cities);
                setSearchViewInVisible();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Two states. The first non-empty text after a reset sends a trimmed remote search and sets
     * isEditChanged. Later edits filter the last results locally to the cities whose names
     * contain the text. Emptying the field returns to the remote state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isEditChanged) {
            if (!s.toString().equals("")) {
                String search = s.toString();
                ArrayList<CityInfo> filtered = new ArrayList<>();
                for (CityInfo cis : citylist) {
                    // Local filtering uses the raw text, while the remote search sent below is
                    // trimmed.
                    if (TextUtils.equals(search, cis.getCity()) || cis.getCity().contains(search)) {
                        filtered.add(cis);
                    }
                }
                cityListview.setVisibility(View.VISIBLE);
                citylistAdapter.setData(filtered);
                isSearching = false;
            } else {
                isEditChanged = false;
            }
        } else {
            if (!s.toString().equals("")) {
                isEditChanged = true;
                AppApis.searchCity(s.toString().trim(), this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
