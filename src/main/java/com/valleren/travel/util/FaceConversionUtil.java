/*
 * Turns bracketed text tags into inline emoji images and builds the paged data for an emoji
 * picker. getFileText must run first: it parses each "file.png,[tag]" entry from getEmojiFile into
 * emojiMap, which dealExpression reads when getExpressionString scans text. The same parse fills
 * the emojis list, which getData slices into the pages kept in emojiLists. All of this state lives
 * in one lazily created shared instance. The last 12 entries are mood faces that are drawn larger
 * and kept out of the pages.
 */
package com.valleren.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.valleren.travel.R;
import com.valleren.travel.widget.FaceObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Number of slots per picker page; getData pads every page to this count and then appends a
	 * delete button, so each page holds 25 entries.
	 */
	private int pageSize = 24;
	/**
	 * Maps a tag such as [微笑] to its drawable name without extension, such as emoji_24; only
	 * ParseData fills it and it is never cleared, so a later parse overwrites equal keys.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	/**
	 * Faces whose drawable exists, in source order; cleared and rebuilt on each parse.
	 */
	private List<FaceObject> emojis = new ArrayList<FaceObject>();
	public List<List<FaceObject>> emojiLists = new ArrayList<List<FaceObject>>();
	/**
	 * Filled when the instance is created, so getFileText normally parses this list without
	 * reloading it.
	 */
	private List<String> data = getEmojiFile();

	private FaceConversionUtil() {

	}

	/**
	 * Creates the shared instance on the first call; later calls return the same object and its
	 * parsed state.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	public SpannableString getExpressionString(Context context, SpannableString spannableString) {
		// Matches any run of non-] characters between square brackets, so unknown tags match too
		// and are then skipped by the emojiMap lookup.
		Pattern patten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {
			// Any exception is logged, and spans set before it stay on the returned object, which
			// is the one passed in.
			dealExpression(context, spannableString, patten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	/**
	 * Returns null for null or empty text; otherwise it scales imgId to 35 by 35 pixels and covers
	 * the whole text with one image span.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		if(TextUtils.isEmpty(spannableString)){
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
		bitmap = Bitmap.createScaledBitmap(bitmap, 35, 35, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Spans one known tag at or after start, then recurses from that tag's end; each call builds a
	 * new matcher from index 0 and skips earlier matches. Example: in "a[微笑]b[色]" the first call
	 * spans 1 to 5, and the call with start 5 skips [微笑] and spans 6 to 9.
	 */
	private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			String value = emojiMap.get(key);
			// Tags missing from emojiMap stay as text, and before getFileText has run every tag
			// does.
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
			// With no drawable of that name the loop tries the next match instead of recursing.
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				Bitmap bm =null;
				// mood faces are drawn larger than ordinary emoji
				if(value.equals("emoji_106") || value.equals("emoji_107") || value.equals("emoji_108") || value.equals("emoji_109") || value.equals("emoji_110") || value.equals("emoji_111") || value.equals("emoji_112") || value.equals("emoji_113") || value.equals("emoji_114") ||value.equals("emoji_115") || value.equals("emoji_116") || value.equals("emoji_117") ){
					// These names must match the last 12 entries of getEmojiFile.
					bm = Bitmap.createScaledBitmap(bitmap, 292, 150, true);
				}else{
				bm =Bitmap.createScaledBitmap(bitmap, 50, 50, true);
				}
				ImageSpan imageSpan = new ImageSpan(bm);
				int end = matcher.start() + key.length();
				// With INCLUSIVE_EXCLUSIVE, text inserted at the tag's start joins the span.
				spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {
					dealExpression(context, spannableString, patten, end);
				}
				// The recursive call has handled the rest of the text, so this level stops.
				break;
			}
		}
	}
	
	public void getFileText(Context context){
			// data is set at construction, so a reload happens only when that list is empty.
			if(data.size()==0){
				data = getEmojiFile();
				Log.i("count", "data.size"+data.size());
			}
			ParseData(data,context);	
	}

	private void ParseData(List<String> data, Context context) {
		if (data == null) {
			return;
		}
		emojis.clear();
		emojiLists.clear();
		try {
			for (String str : data) {
				// An entry without a comma, or without a dot before it, throws here; the catch
				// below ends parsing and keeps the faces added so far.
				String[] text = str.split(",");
				String fileName = text[0]
						.substring(0, text[0].lastIndexOf("."));
				emojiMap.put(text[1], fileName);// 初始化emojiMap
				int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
				// Entries without a drawable still enter emojiMap but get no picker slot.
				if (resID != 0 ) {
					FaceObject emoji = new FaceObject();
					emoji.setId(resID);
					emoji.setCharacter(text[1]);
					emoji.setFaceName(fileName);
					emojis.add(emoji);
				}
			}

			// the last 12 entries are mood faces and are not paged
			int size = (int) Math.ceil(((emojis.size()-12)/pageSize + 0.1));
			// emojiLists was just cleared, so the pages are added unless size is zero.
			if (emojiLists.size() !=  size) {
				for (int i = 0; i < size; i++) {
					emojiLists.add(getData(i));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one page: the slice of non-mood faces for this page, padded with blank FaceObjects
	 * to pageSize, then a delete button. For 92 faces, page 3 takes indices 72 to 92 and gets 4
	 * blanks.
	 */
	private List<FaceObject> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		// Clipping at size-12 keeps the mood faces out of every page.
		if (endIndex > emojis.size()-12) {
			endIndex = emojis.size()-12;
		}
		List<FaceObject> list = new ArrayList<FaceObject>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				FaceObject object = new FaceObject();
				list.add(object);
			}
		}
		// Padding always brings the list to pageSize, so every page gets the delete button.
		if (list.size() == pageSize) {
			FaceObject object = new FaceObject();
			object.setId(R.drawable.del_btn_face_2);
			list.add(object);
		}
		return list;
	}
	
		
	/**
	 * Returns a new list on each call, one "file.png,[tag]" string per face; page layout follows
	 * this order, and the mood entries must stay last.
	 */
	public static List<String> getEmojiFile() {
		List<String> list = new ArrayList<String>();
		list.add("emoji_24.png,[微笑]");
		list.add("emoji_41.png,[撇嘴]");
		list.add("emoji_20.png,[色]");
		list.add("emoji_44.png,[呆]");
		list.add("emoji_22.png,[得意]");
		list.add("emoji_13.png,[酷]");
		list.add("emoji_10.png,[流泪]");
		list.add("emoji_11.png,[大哭]");
		list.add("emoji_19.png,[可爱]");
		list.add("emoji_14.png,[抓狂]");
		list.add("emoji_15.png,[委屈]");
		list.add("emoji_21.png,[害羞]");
		list.add("emoji_23.png,[吐]");
		
		list.add("emoji_28.png,[冷汗]");
		list.add("emoji_1.png,[呲牙]");
		list.add("emoji_2.png,[调皮]");
		list.add("emoji_3.png,[流汗]");
		list.add("emoji_4.png,[偷笑]");
		list.add("emoji_5.png,[再见]");
		list.add("emoji_6.png,[敲打]");
		list.add("emoji_7.png,[擦汗]");
		list.add("emoji_31.png,[白眼]");
		list.add("emoji_32.png,[傲慢]");
		list.add("emoji_33.png,[难过]");
		list.add("emoji_34.png,[惊讶]");
		list.add("emoji_35.png,[疑问]");
		list.add("emoji_36.png,[睡]");
		list.add("emoji_37.png,[亲亲]");
		
		list.add("emoji_80.png,[饥饿]");
		list.add("emoji_38.png,[憨笑]");
		list.add("emoji_47.png,[坏笑]");
		list.add("emoji_49.png,[鄙视]");
		list.add("emoji_50.png,[晕]");
		list.add("emoji_52.png,[可怜]");
		list.add("emoji_81.png,[困]");
		list.add("emoji_82.png,[咒骂]");
		list.add("emoji_83.png,[折磨]");
		list.add("emoji_84.png,[抠鼻]");
		list.add("emoji_85.png,[鼓掌]");
		list.add("emoji_86.png,[糗大了]");
		list.add("emoji_51.png,[大兵]");
		
		list.add("emoji_43.png,[奋斗]");
		list.add("emoji_40.png,[衰]");
		
		list.add("emoji_25.png,[大怒]");
		list.add("emoji_26.png,[尴尬]");
		list.add("emoji_27.png,[惊恐]");
		list.add("emoji_90.png,[吓]");
		list.add("emoji_70.png,[问号]");
		list.add("emoji_88.png,[哈欠]");
		list.add("emoji_89.png,[快哭了]");
		list.add("emoji_87.png,[左哼哼]");
		list.add("emoji_45.png,[右哼哼]");
		list.add("emoji_42.png,[阴险]");
		list.add("emoji_105.png,[闭嘴]");
		
		list.add("emoji_12.png,[嘘]");
		list.add("emoji_77.png,[骷髅]");
		
		list.add("emoji_8.png,[猪头]");
		list.add("emoji_16.png,[大便]");
		list.add("emoji_17.png,[炸弹]");
		list.add("emoji_18.png,[菜刀]");
		list.add("emoji_30.png,[示爱]");
		list.add("emoji_39.png,[双子座]");
		list.add("emoji_9.png,[玫瑰]");
		list.add("emoji_58.png,[凋零]");
		list.add("emoji_29.png,[心]");
		list.add("emoji_73.png,[心碎]");
		list.add("emoji_61.png,[西瓜]");
		list.add("emoji_62.png,[啤酒]");
		list.add("emoji_59.png,[饭]");
		list.add("emoji_60.png,[蛋糕]");
		list.add("emoji_67.png,[咖啡]");
		list.add("emoji_76.png,[足球]");
		list.add("emoji_91.png,[篮球]");
		list.add("emoji_63.png,[虫]");
		list.add("emoji_92.png,[乒乓球]");
		list.add("emoji_68.png,[月亮]");
		list.add("emoji_74.png,[太阳]");
		list.add("emoji_75.png,[礼物]");
		list.add("emoji_79.png,[闪电]");
		
		list.add("emoji_69.png,[刀]");
		list.add("emoji_46.png,[拥抱]");
		list.add("emoji_53.png,[强]");
		list.add("emoji_54.png,[弱]");
		list.add("emoji_55.png,[握手]");
		list.add("emoji_56.png,[胜利]");
		list.add("emoji_57.png,[抱拳]");
		list.add("emoji_71.png,[差劲]");
		list.add("emoji_72.png,[拳头]");
		list.add("emoji_93.png,[NO]");
		list.add("emoji_64.png,[勾引]");
		list.add("emoji_66.png,[爱你]");
		list.add("emoji_65.png,[好]");
		
		list.add("emoji_106.png,[心情:大怒]");
		list.add("emoji_107.png,[心情:得意]");
		list.add("emoji_108.png,[心情:纠结]");
		list.add("emoji_109.png,[心情:开心]");
		list.add("emoji_110.png,[心情:狂喜]");
		list.add("emoji_111.png,[心情:伤心]");
		list.add("emoji_112.png,[心情:偷笑]");
		list.add("emoji_113.png,[心情:无感]");
		list.add("emoji_114.png,[心情:无聊]");
		list.add("emoji_115.png,[心情:愉悦]");
		list.add("emoji_116.png,[心情:郁闷]");
		list.add("emoji_117.png,[心情:抓狂]");
		
		return list;
	}

}
