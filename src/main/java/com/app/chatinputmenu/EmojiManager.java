/*
 * Loads emoji definitions from the app's "emoji" asset, maps each expression text to a drawable
 * name, and groups the found drawables into fixed-size pages for a picker; it also turns bracketed
 * expressions in message text into image spans. init must run before parseExpression, because the
 * expression map it fills is what every lookup reads. The manager is one lazily created shared
 * instance, so the map and pages are built once and reused. Each page holds up to 20 emoji, blank
 * filler items and a trailing delete item.
 */
package com.app.chatinputmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
    private static EmojiManager instance;
    /**
     * Emoji per page before the delete item, so every built page holds pageSize + 1 items.
     */
    private int pageSize = 20;
    /**
     * Expression text (second field of an asset row) to drawable name; filled even when no
     * drawable exists, and a repeated text keeps the last row's name.
     */
    private HashMap<String,String> expressionMap = new HashMap<String,String>();
    private List<FaceItem> emojis = new ArrayList<FaceItem>();
    public List<List<FaceItem>> emojiPages = new ArrayList<List<FaceItem>>();

    private EmojiManager(){}

    public static EmojiManager getInstance(){
        if(null == instance){
            instance = new EmojiManager();
        }
        return instance;
    }

    public void init(Context context){
        // Builds only once; if the asset could not be read the pages stay empty and the next call
        // tries again.
        if(emojiPages.size() == 0){
            buildEmojiPages(readEmojiFile(context), context);
        }
    }
    /**
     * 处理表情
     */
    public SpannableString parseExpression(Context context,String content){
        if(TextUtils.isEmpty(content)){
            content="";
        }
        SpannableString spannableString = new SpannableString(content);
        // Matches '[' then one or more non-']' characters then ']', so each bracketed token
        // becomes a lookup candidate.
        Pattern p =Pattern.compile("\\["
                + "[^\\]]+" + "\\]", Pattern.CASE_INSENSITIVE);
        try {
            replaceExpressions(context, spannableString ,p,0 );
        } catch (Exception e) {
            // Spans already set before the failure stay on the returned text.
            Log.e("dealExpression", e.getMessage());
        }

        return spannableString;
    }

    public SpannableString buildImageText(Context context, int resId, String text){
        if(TextUtils.isEmpty(text)) return null;
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        // Scaled to a 24dp square; one span covers the whole text so it renders as a single image.
        Bitmap bitmap = Bitmap.createScaledBitmap(b, (int) dpToPx(context,24), (int) dpToPx(context,24), true);
        ImageSpan is = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(is, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Spans the first known expression at or after start, then recurses from its end with a fresh
     * matcher that skips earlier matches; for "[a]x[b]", "[a]" gets a span and the recursive call
     * starts at 3 to handle "[b]". Unknown keys and missing drawables are passed over.
     */
    private void replaceExpressions(Context context,SpannableString spannableString,Pattern patten, int start) throws Exception{
        Matcher matcher = patten.matcher(spannableString);

        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String value = expressionMap.get(key);
            if(TextUtils.isEmpty(value)){
                continue;
            }
            int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            int resWidth = (int) dpToPx(context,40);
            Log.i("", resWidth+" 表情 resId="+resId);
            if (resId == 0) {
                continue;
            }
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), resWidth, resWidth, true);
            ImageSpan span1 = new ImageSpan(b);
            BitmapDrawable drawable = new BitmapDrawable(b);
            // The bitmap is scaled to 40dp, but these bounds draw it as a 24dp square.
            drawable.setBounds(0, 0, (int) dpToPx(context, 24), (int) dpToPx(context, 24));
            ImageSpan span = new ImageSpan(drawable);
            int end = matcher.start() + key.length();
            spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // No recursion when the expression ends the text.
            if (end < spannableString.length()) {
                replaceExpressions(context, spannableString, patten, end);
            }
            // Later matches are handled by the recursive call, so this loop stops here.
            break;
        }

    }

    /**
     * dp转px
     */
    public float dpToPx(Context context, float dp){
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to nearest when callers cast to int: at density 2.0, 24dp gives 48.5,
        // cast to 48.
        return dp * scaledDensity + 0.5f;
    }

    private List<String> readEmojiFile(Context context){
        try {
            List<String> emojis = new ArrayList<String>();
            InputStream inputStream = context.getResources().getAssets().open("emoji");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            while((line=bufferedReader.readLine())!=null){
                emojis.add(line);
            }
            return emojis;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null makes buildEmojiPages return without building anything.
        return null;
    }

    /**
     * Each row is "drawable file name,expression text".
     */
    private void buildEmojiPages(List<String> rows,Context context){
        if(rows==null) return;
        try{
            for (String s : rows) {
                String[] parts = s.split(",");
                // Drops the extension, so "x.png" gives "x". A row without a dot or a comma
                // throws, and the outer catch ends the whole build.
                String code = parts[0].substring(0,parts[0].lastIndexOf("."));
                expressionMap.put(parts[1], code);
                int resId = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
                // Only rows whose drawable exists become picker items.
                if (resId != 0) {
                    FaceItem e = new FaceItem();
                    e.setResId(resId);
                    e.setText(parts[1]);
                    e.setCode(code);
                    emojis.add(e);
                }
            }

            // maxPages is always pageCount + 1: 45 emoji give pageCount 2, ceil(2.1) = 3 pages
            // holding 20, 20 and 5 emoji.
            int pageCount = (emojis.size() / pageSize);
            double count = pageCount+0.1;
            int maxPages = (int)Math.ceil(count);
            for (int i = 0; i < maxPages; i++) {
                emojiPages.add(getEmojiPage(i));
                Log.i("", "emojiLists="+emojiPages.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pads the page with empty items up to pageSize and appends the delete item.
     */
    private List<FaceItem> getEmojiPage(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        // Clamps the last page: page 2 of 45 emoji takes indices 40 to 44.
        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        List<FaceItem> list = new ArrayList<FaceItem>();
        try{
            list.addAll(emojis.subList(startIndex, endIndex));
            // Blank items keep every page at pageSize cells, so the delete item lands in the same
            // slot on each page.
            if (list.size() < pageSize) {
                for (int i = list.size(); i < pageSize; i++) {
                    list.add(new FaceItem());
                }
            }
            if (list.size() == pageSize) {
                FaceItem e = new FaceItem();
                e.setResId(R.drawable.faceemoji_face_del_icon);
                list.add(e);
            }
        }catch (Exception e){}

        return list;
    }
}
