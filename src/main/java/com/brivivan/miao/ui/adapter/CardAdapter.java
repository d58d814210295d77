/*
 * Builds the card views for a list of users, one card per list entry, reusing recycled views
 * through a ViewHolder stored in each view's tag. The constructor works out a square side length
 * from the card size reported by DensityUtils and sets up one shared pulsing scale animation.
 * getView then fills in the photo, name, age, honor level, distance, media counts, badge and like
 * hint. It picks one of three colour schemes from the user's slide type. Recycled views keep
 * whatever an earlier position set, so each branch has to set every property that another branch
 * changes.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {

    private ArrayList<UserInfo> mCardList;
    private Context mContext;
    private Activity mActivity;
    private DisplayImageOptions options;
    LayoutInflater inflater;
    private ScaleAnimation animation;
    private int radius;


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * list is kept by reference, so changes to it show up on the next getCount or getView.
     */
    public CardAdapter(Context context, ArrayList<UserInfo> list) {
        mContext = context;
        mActivity = (Activity) context;
        mCardList = list;
        inflater = (LayoutInflater) AppApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The returned array holds width at index 0 and height at index 1; for example 300 and 400
        // give a side of 300.
        int[] widthHeight=DensityUtils.getCardItemWidthHeight(mActivity);
        int w = widthHeight[0];
        int h = widthHeight[1];
        // card is square, sized by the smaller side
        if (w>h) {
            radius = h;
        }else {
            radius = w;
        }

        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.app_default_big)
                .showImageOnLoading(R.mipmap.app_default_big)
                .showImageOnFail(R.mipmap.app_default_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Scales from 0.8 to 1.2 around the view's centre over 1000 ms. A repeat count of -1
        // repeats forever, and REVERSE makes it shrink back, so it pulses without end until
        // cleared.
        animation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);

    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow the list order rather than the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a freshly inflated view gets its children looked up and its sizes set; a recycled
        // view takes them from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_item, parent, false);

            holder = new ViewHolder();
            holder.cardView = (CardView) convertView.findViewById(R.id.card_view);
            holder.overlay=convertView.findViewById(R.id.superlike_overlay);
            holder.startlayout= (LinearLayout) convertView.findViewById(R.id.superlike_start_layout);
            holder.mCardImageView = (SimpleDraweeView) convertView.findViewById(R.id.card_image);
            // Card width and image height are both set to the same side, which keeps the photo
            // area square and as wide as the card.
            holder.cardView.getLayoutParams().width=radius;
            holder.mCardImageView.getLayoutParams().height =radius;
            holder.mCardName = (TextView) convertView.findViewById(R.id.card_name);
            holder.mCardAge = (TextView) convertView.findViewById(R.id.card_age);
            holder.mLevel = (HonorLevelView) convertView.findViewById(R.id.card_level);
            holder.mCardDistance = (TextView) convertView.findViewById(R.id.card_distance);
            holder.mCardDistacneKuohao = (TextView) convertView.findViewById(R.id.card_distance_kuohao);
            holder.mCardTip = (TextView) convertView.findViewById(R.id.card_tip);
            holder.mDistanceLogo = (ImageView) convertView.findViewById(R.id.card_distance_icon);
            holder.mCardImageNum = (TextView) convertView.findViewById(R.id.card_img_num);
            holder.mCardCommomInterest = (TextView) convertView.findViewById(R.id.card_common_interests_num);
            holder.mCardVideoNum = (ImageView) convertView.findViewById(R.id.card_video_num);
            holder.mCardLikeTipsLayout= (FrameLayout) convertView.findViewById(R.id.card_item_like);
            holder.mCardLikeTips= (ImageView) convertView.findViewById(R.id.card_item_like_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled view keeps whatever it showed before.
        UserInfo cardMode = mCardList.get(position);
        if (cardMode != null) {

            if (cardMode.getHead() != null && cardMode.getAlbum() != null && cardMode.getAlbum().size() > 0) {
                // type 1 is a picture; otherwise show the thumbnail
               MediaInfo item = (MediaInfo) cardMode.getAlbum().get(0);
               String path;
               if (item.getType() == 1) {
                   path = item.getResource();
               } else {
                   path = item.getThumb();
               }
               holder.mCardImageView.setImageURI(Uri.parse(path));
            } else {
                // A null Uri clears the image view, so a recycled card does not keep the previous
                // user's photo.
                holder.mCardImageView.setImageURI((Uri) null);
            }
            if (cardMode.getNickname() != null) {
                // The trailing ", " lets the name and the age, set just below, read as one line,
                // for example a nickname followed by "25".
                holder.mCardName.setText(cardMode.getNickname()+", ");
            } else {
                holder.mCardName.setText("");
            }
            holder.mCardAge.setText(""+cardMode.getAge());
            int level=cardMode.getGlory_grade();
            // Levels of 0 or below hide the level view entirely instead of drawing an empty badge.
            if (level>0){
                holder.mLevel.setVisibility(View.VISIBLE);
                holder.mLevel.setTextSize(12f);
                holder.mLevel.setLevel(level);
            }else {
                holder.mLevel.setVisibility(View.GONE);
            }
            String address=cardMode.getArea();
            // A null or empty area is replaced by a fixed placeholder, so the distance line always
            // has text after the bracket.
            if (address == null || address.equals("")){
                address="未知";
            }
            holder.mCardDistance.setText(""+cardMode.getDistance()+" ("+address);
            int temp=cardMode.getPic_num();
            int tempV=cardMode.getAll_video_num();
            int tempcom=cardMode.getCommunion_interests();
            // The parentheses add the two counts before the string concatenation: 3 photos and 2
            // videos show "5", not "32".
            holder.mCardImageNum.setText(""+(temp+tempV));
            // Concatenating with "" turns the int into a String; TextView.setText(int) would
            // otherwise treat the number as a resource id.
            holder.mCardCommomInterest.setText(tempcom+"");
           int videonum= cardMode.getVideo_num();
            String luckIdStr = cardMode.getLucky_id();
            int luckNum;
            // Only whether the lucky id is non-empty matters here; its length is used just as a
            // greater-than-zero test.
            if (FuncUtils.isEmpty(luckIdStr)){
                luckNum = 0;
            }else {
                luckNum=luckIdStr.length();
            }

            // When a user has both a lucky id and videos, the lucky icon takes precedence over the
            // video icon.
            if (videonum>0||luckNum>0){
                holder.mCardVideoNum.setVisibility(View.VISIBLE);
                if (luckNum>0){
                    holder. mCardVideoNum.setImageResource(R.mipmap.icon_luck_tip);
                }else {
                    holder. mCardVideoNum.setImageResource(R.mipmap.icon_video_tip);
                }
            }else {
               holder. mCardVideoNum.setVisibility(View.GONE);
            }

            // The like hint needs two preferences: the global "like_me" int must equal 1, and a
            // boolean keyed by the current uid followed by "who_like_me" must be true.
            if (SPUtils.getInt("like_me",0)==1&&SPUtils.getBoolean(SPUtils.Impl.getUid()+"who_like_me",false)){
                int liketips=cardMode.getSlide_type();
                // Slide types 2, 3 and 4 all count as a like here, while the styling below singles
                // out only 3 and 4.
                if (liketips>=2){
                    holder.mCardLikeTipsLayout.setVisibility(View.VISIBLE);
                    // The single ScaleAnimation built in the constructor is started on each card
                    // that shows the hint, and clearAnimation in the other branches stops it on
                    // recycled views.
                    holder.mCardLikeTips.startAnimation(animation);
                }else {
                    holder.mCardLikeTipsLayout.setVisibility(View.GONE);
                    holder.mCardLikeTips.clearAnimation();
                }
            }else {
                holder.mCardLikeTipsLayout.setVisibility(View.GONE);
                holder.mCardLikeTips.clearAnimation();
            }

            // Type 3 always shows exactly one star, while type 4 shows as many stars as the user's
            // star count.
            if (cardMode.getSlide_type()==3){
                holder.overlay.setVisibility(View.VISIBLE);
                holder.overlay.setBackgroundColor(mContext.getResources().getColor(R.color.superlike_dark));
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.superlike));
                holder.startlayout.setVisibility(View.VISIBLE);
                holder.mCardTip.setVisibility(View.VISIBLE);
                initStartNum(holder.startlayout,1,R.mipmap.super_like_star);

                holder.mCardName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardAge.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

                holder.mCardDistance.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardDistacneKuohao.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mDistanceLogo.setImageResource(R.mipmap.card_location_white);

                holder.mCardImageNum.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardImageNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_photo_count_white,0,0,0);
                holder.mCardCommomInterest.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardCommomInterest.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_common_interests_white,0,0,0);

            }else if (cardMode.getSlide_type()==4){
                holder.overlay.setVisibility(View.VISIBLE);
                holder.overlay.setBackgroundColor(mContext.getResources().getColor(R.color.goldlike_dark));
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.goldlike));
                holder.startlayout.setVisibility(View.VISIBLE);
                holder.mCardTip.setVisibility(View.VISIBLE);
                initStartNum(holder.startlayout,cardMode.getStar_num(),R.mipmap.glod_like_star);

                holder.mCardName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardAge.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

                holder.mCardDistance.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardDistacneKuohao.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mDistanceLogo.setImageResource(R.mipmap.card_location_white);

                holder.mCardImageNum.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardImageNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_photo_count_white,0,0,0);
                holder.mCardCommomInterest.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.mCardCommomInterest.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_common_interests_white,0,0,0);
            }else {
                // INVISIBLE hides the overlay but keeps its space in the layout, unlike the GONE
                // used for the star row and tip.
                holder.overlay.setVisibility(View.INVISIBLE);
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.startlayout.setVisibility(View.GONE);
                holder.mCardTip.setVisibility(View.GONE);
                holder.mCardName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                holder.mCardAge.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

                holder.mCardDistance.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.mCardDistacneKuohao.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.mDistanceLogo.setImageResource(R.mipmap.card_location_gray);

                holder.mCardImageNum.setTextColor(mContext.getResources().getColor(R.color.text_back));
                holder.mCardImageNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_photo_count_gray,0,0,0);
                // Only the plain style colours the common-interests count by its value; the two
                // highlighted styles always use white.
                if (tempcom==0){
                    holder.mCardCommomInterest.setTextColor(mContext.getResources().getColor(R.color.text_back));
                    holder.mCardCommomInterest.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_common_interests_null,0,0,0);
                }else {
                    holder.mCardCommomInterest.setTextColor(mContext.getResources().getColor(R.color.app_red_color));
                    holder.mCardCommomInterest.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.card_common_interests,0,0,0);
                }

            }

        }

        return convertView;
    }

    
    // shows the first num star views with the given image and hides the rest
    private void initStartNum(ViewGroup v,int num,int id){
        // Each child of the group must be an ImageView or the cast throws. A num of 0 or less
        // hides every star, and a num above the child count shows them all.
        for(int i=0;i<v.getChildCount();i++){
            ImageView imageview= (ImageView) v.getChildAt(i);
            if (i<num){
                imageview.setVisibility(View.VISIBLE);
                imageview.setImageResource(id);
            }else {
                imageview.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Holds the child views looked up once at inflation, so rebinding a recycled card needs no
     * findViewById calls.
     */
    class ViewHolder {

        CardView cardView;
        private View overlay;
        private LinearLayout startlayout;
        SimpleDraweeView mCardImageView;
        ImageView mCardLikeTips;
        FrameLayout mCardLikeTipsLayout;
        TextView mCardName;
        TextView mCardAge;
        HonorLevelView mLevel;
        TextView mCardDistance;
        TextView mCardDistacneKuohao;
        TextView mCardTip;
        ImageView mDistanceLogo;
        TextView mCardImageNum;
        TextView mCardCommomInterest;
        ImageView mCardVideoNum;
    }


}
