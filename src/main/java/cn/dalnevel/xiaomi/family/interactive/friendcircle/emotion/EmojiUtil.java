/*
 * Turns emoji asset paths into spans and builds the emoji panel's data from the assets. Stored
 * text marks an emoji by its asset path wrapped in "#[" and "]#". wrapEmojiContent produces that
 * marker with a static image span for editing. parseEmoji later finds small-emoji markers and
 * swaps each for an animated GIF span, falling back to the PNG. Content naming a large emoji is
 * treated as one asset path and shown whole. getEmojiPkgInfos scans the asset folders into
 * packages, and getPageEmojiList cuts each package into pages for EmojiPagerAdapter. The
 * synchronized methods lock on the EmojiUtil class, so they run one at a time.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.mi.oa.lib.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：Emoji表情的封装类，用于解析表情转 比例SpannableStringBuilder对象
 **/

public class EmojiUtil {
    /**
     * The marker delimiters; the methods below also write the same literals inline.
     */
    private static final String EMOJI_START_CONTENT = "#[";//emoji字符串
    private static final String EMOJI_END_CONTENT = "]#";//emoji字符串

    //删除小图标路径
    private static final String EMOJI_DEL_PATH="mi_family_del.png";

    /**
     * 根据解析的的表情路径，获取并封装为可以设置到Span中的对象的SpannableStringBuilder
     *
     * @param context 上下文
     * @param path 表情路径
     * @param size 图片的大小，专门用于绘制大表情设置
     * @return 封装了表情的SpannableStringBuilder
     */
    public synchronized static SpannableStringBuilder wrapEmojiContent(Context context, String path, int size) {
        //路径前后添加特定的格式"#[]#"，插入到编辑框的时候不显示路径，进入数据库保存路径便于后续解析使用
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // If any step fails, the exception is printed and the builder still holds the marker text,
        // just without a span.
        try {
            // The path mi_emoji/normal/png/mi_family_001.png becomes
            // "#[mi_emoji/normal/png/mi_family_001.png]#", which is the form parseEmoji matches
            // later.
            String content = "#[" + path + "]#";
            builder.append(content);
            //构建Drawber对象，并且给Drawable设置大小属性
            InputStream drawableStream = context.getAssets().open(path);
            Drawable drawable = Drawable.createFromStream(drawableStream, null);
            drawableStream.close();
            // The image is a square with sides of size pixels.
            drawable.setBounds(new Rect(0, 0, size, size));
            //调用自定义的图片ImageSpan
            CustomImageSpan customImageSpan = new CustomImageSpan(drawable);
            //将对应的表情路径部分切换成真实图片显示
            builder.setSpan(customImageSpan, builder.length() - content.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }


    /**
     * 将给定文本整体替换为指定路径的表情图片
     *
     * @param context 上下文
     * @param content 显示的文本
     * @param path 表情路径
     * @param size 图片的大小
     * @return 封装了表情的SpannableStringBuilder
     */
    public synchronized static SpannableStringBuilder wrapEmojiContent1(Context context,String content,String path, int size) {
         SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            // The span covers all of content, so none of its characters show; on failure the plain
            // content is returned.
            builder.append(content);
            //构建Drawber对象，并且给Drawable设置大小属性
            InputStream drawableStream = context.getAssets().open(path);
            Drawable drawable = Drawable.createFromStream(drawableStream, null);
            drawableStream.close();
            drawable.setBounds(new Rect(0, 0, size, size));
            //调用自定义的图片ImageSpan
            CustomImageSpan customImageSpan = new CustomImageSpan(drawable);
            //将整段文本切换成真实图片显示
            builder.setSpan(customImageSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * 根据传来的字符串，形成对应表情
     *
     * @param targetTextView 绘制表情的TextView，专门用于刷新显示GifDrawable
     * @param content        表情的文本内容，里面包含了小表情的路径和大表情的路径
     * @return SpannableStringBuilder，已经处理后Spanned格式的表情文本
     */
    public synchronized static SpannableStringBuilder parseEmoji(final Context context, final TextView targetTextView, String content) {
        // Null or empty content gives an empty builder.
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }else if (content.contains("mi_emoji/yaya/gif/mi_family_")){
            return parseYayaEmoji(context, targetTextView, content);
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            //#[mi_emoji/normal/png/mi_family_xxx.png]#的正则匹配
            String pattern="(\\#\\[mi_emoji/normal/png/mi_family_)\\d{3}(.png\\]\\#)";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(content);

            // Each marker is handled on its own; markers that fail both lookups stay as text.
            while (m.find()) {
                String key = m.group();
                // The text size in pixels sets the square size of each span, so emoji match the
                // font.
                int textSize = (int) targetTextView.getTextSize();
                try {
                    //获取小表情对应的Gif路径
                    String path;
                        // The test is made on a constant that contains "/normal", so the first
                        // branch is the one taken: the digits are cut out of the key and the GIF
                        // path is rebuilt around them, turning the key for 012 into
                        // mi_emoji/normal/gif/mi_family_012.gif.
                        String normalPreFix = "(\\#\\[mi_emoji/normal/png/mi_family_)\\d{3}(.png\\]\\#)".contains("/normal")
                                ? "mi_emoji/normal/gif/mi_family_" + key.substring("#[mi_emoji/normal/png/mi_family_".length(), key.length() - ".png]#".length()) + ".gif" : key.substring("#[".length(), key.length() - "]#".length());
                        path = normalPreFix;
                    InputStream is = context.getAssets().open(path);
                    //解析表情获取gifDrawable，并显示AnimatedImageSpan
                    AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable(is, new AnimatedGifDrawable.UpdateListener() {
                        @Override
                        public void update() {
                            //刷新textView状态
                            targetTextView.postInvalidate();
                        }
                    }, textSize, textSize);
                    // The span replaces the whole marker, and each AnimatedImageSpan starts its
                    // own frame loop on this thread.
                    builder.setSpan(new AnimatedImageSpan(gifDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    is.close();
                } catch (Exception e) {//获取Gif表情失败，使用普通表情进行替换
                    // When the GIF can't be opened or decoded, the marker's own PNG path is tried
                    // as a static span of the same size; if that also throws an IOException, the
                    // marker stays as text.
                    String normalPreFix =key.substring("#[".length(), key.length() - "]#".length());
                    try {
                        InputStream pngStream = context.getAssets().open(normalPreFix);
                        Drawable drawable = Drawable.createFromStream(pngStream, null);
                        pngStream.close();
                        drawable.setBounds(0, 0, textSize, textSize);
                        builder.setSpan(new CustomImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
            return builder;
        }
    }

    private static SpannableStringBuilder parseYayaEmoji(final Context context, final TextView targetTextView, String content) {
        // Content must be a bare asset path without marker delimiters, because the whole string is
        // opened as an asset, for example "mi_emoji/yaya/gif/mi_family_003.gif".
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        try {
                //获取大表情
                String path;
                path = content;
                InputStream is = context.getAssets().open(path);
                //解析表情获取gifDrawable，并显示AnimatedImageSpan
                AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable(is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        //刷新textView状态
                        targetTextView.postInvalidate();
                    }
                }, 0, 0);
                builder.setSpan(new AnimatedImageSpan(gifDrawable), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Chooses a marker pattern by the folder prefix found in content, or returns null when neither
     * the normal nor the large prefix appears.
     */
    private static String getRegexByContent(String content) {
        if (content.contains("mi_emoji/normal/png/mi_family_")) {
            return "(\\#\\[mi_emoji/normal/png/mi_family_)\\d{3}(.png\\]\\#)";
        } else if (content.contains("mi_emoji/yaya/gif/mi_family_")) {
            return "(\\#\\[mi_emoji/yaya/gif/mi_family_)\\d{3}(.gif\\]\\#)";
        }
        return null;
    }

    /**
     * 获取assets目录下的所有emoji表情资源文件的路径信息
     *
     * @param context 上下文
     * @return emojiDir下所有文件路径
     */

    public static List<EmojiPkgInfo> getEmojiPkgInfos(Context context) {
        AssetManager assetMgr = context.getAssets();
        List<EmojiPkgInfo> emojiPkgInfos = new ArrayList<>();
        String[] multiFolder;
        try {
            //获取emoji文件夹下的Emoji表情包,根据指定的emoji Dir路径获取该目录下的所有子项
            multiFolder = assetMgr.list("mi_emoji");
            for (String oneFolder : multiFolder) {
                String tempPath = null;
                if (oneFolder.equals("normal")) {
                    tempPath = "mi_emoji/" + oneFolder + "/png";
                } else if (oneFolder.equals("yaya")) {
                    tempPath = "mi_emoji/" + oneFolder + "/gif";
                }
                if (!TextUtils.isEmpty(tempPath)) {
                    EmojiPkgInfo emojiPkgInfo = getEmojiPkgInfo(context, tempPath);
                    // A folder that lists no files gives null and is left out.
                    if (emojiPkgInfo != null) {
                        // The type is read from the folder path, so the yaya/gif folder becomes
                        // TYPE_YAYA and the png folder becomes TYPE_NORMAL.
                        emojiPkgInfo.setEmojiType(getEmojiTytpe(tempPath));
                        emojiPkgInfos.add(emojiPkgInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the packages collected so far are returned.
            LogUtil.d("mytag", e.getMessage());
        }
        return emojiPkgInfos;
    }

    /**
     * 获取指定路径下的表情资源包
     *
     * @param context
     * @param pkgPath
     * @return
     */
    private static EmojiPkgInfo getEmojiPkgInfo(Context context, String pkgPath) {
        AssetManager assetMgr = context.getAssets();
        EmojiPkgInfo emojiPkgInfo = null;
        try {
            //打开emojiDir目录得到目录下所有表情文件列表
            String[] fileList = assetMgr.list(pkgPath);
            // An empty or missing folder returns null rather than an empty package.
            if (fileList != null && fileList.length > 0) {
                emojiPkgInfo = new EmojiPkgInfo();
                List<EmojiInfo> emojiInfos = emojiPkgInfo.getEmojiInfos();
                for (String emojiName : fileList) {
                    //将表情的文件夹名与文件名拼接
                    String emojiPath = pkgPath + "/" + emojiName;
                    //排除删除小图标的路径
                    if(emojiName.equals(EMOJI_DEL_PATH)){
                        continue;
                    }
                    // Each item's type comes from its own path, by the same substring rule as the
                    // package.
                    EmojiInfo emojiInfo = new EmojiInfo(emojiPath, getEmojiTytpe(emojiPath));
                    emojiInfos.add(emojiInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If listing fails partway through the loop, the partly filled package is returned.
        return emojiPkgInfo;
    }

    /**
     * A substring test, so any path containing "yaya/gif" counts as large, and every other path
     * counts as normal.
     */
    private static String getEmojiTytpe(String tempPath) {
        if (tempPath.contains("yaya/gif")) {
            return EmojiConstants.TYPE_YAYA;
        }else {
            return EmojiConstants.TYPE_NORMAL;
        }
    }

    /**
     * Splits a package into pages of 20 for the normal type and 8 otherwise, rounding the page
     * count up. For 45 normal emoji, 45 / 20 = 2 with 5 left over, so there are 3 pages of 20, 20
     * and 5 emoji, each ending with the delete item for 21, 21 and 6 cells. A null type fails the
     * equals test and gets 8 per page with no delete item. An empty package gives no pages.
     */
    public static List<List<EmojiInfo>> getPageEmojiList(EmojiPkgInfo emojiPkgInfo) {
        List<EmojiInfo> emojiInfos = emojiPkgInfo.getEmojiInfos();
        //总表情数量
        int totalSize = emojiInfos.size();
        //输出的List<List<>>列表
        List<List<EmojiInfo>> pageEmojiList = new ArrayList<>();
        //每页表情数量
        int piece= EmojiConstants.TYPE_NORMAL.equals(emojiPkgInfo.getEmojiType())?
        EmojiConstants.MAX_NORMAL_EMOJI_NUM_PER_PAGE
                :EmojiConstants.MAX_LARGE_EMOJI_NUM_PER_PAGE;
        //分页数量
        int maxPage = emojiInfos.size() / piece;
        if (emojiInfos.size() % piece > 0) {
            maxPage++;
        }
        //按次序解析，将所有Emoji表情分配到对应页面
        for (int i = 0; i < maxPage; i++) {
            List<EmojiInfo> currentList = new ArrayList<>();
            for (int j = 0; j < piece; j++) {
                int currentPos = i * piece + j;
                // Only the last page can stop short of piece items.
                if (currentPos >= totalSize) {
                    break;
                }
                currentList.add(emojiInfos.get(currentPos));
            }
            //normal类型的表情需特殊处理，需要显示删除按钮
            //使用删除专属类型TYPE_DELETE来标明
            if(EmojiConstants.TYPE_NORMAL.equals(emojiPkgInfo.getEmojiType())){
                // Every normal page, full or not, ends with the delete item, whose path is the
                // delete icon at the assets root.
                currentList.add(new EmojiInfo(EMOJI_DEL_PATH, EmojiConstants.TYPE_DELETE));
            }
            pageEmojiList.add(currentList);
        }
        return pageEmojiList;
    }

    /**
     * 根据传来的字符串，形成对应的小表情
     *
     * @param context 上下文
     * @param targetTextView 绘制表情的TextView，专门用于刷新显示GifDrawable
     * @param content 表情的文本内容
     * @return 封装了表情的SpannableStringBuilder
     */
    public synchronized static SpannableStringBuilder parseEmoji1(Context context, TextView targetTextView, String content) {
        // Does the same small-emoji marker replacement as parseEmoji, without the large-emoji
        // check, so content without small markers comes back unchanged.
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //#[mi_emoji/normal/png/mi_family_xxx.png]#的正则匹配
        String pattern="(\\#\\[mi_emoji/normal/png/mi_family_)\\d{3}(.png\\]\\#)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        // Same per-marker steps as parseEmoji: a GIF span at text size, falling back to the PNG.
        while (m.find()) {
            String key = m.group();
            int textSize = (int) targetTextView.getTextSize();
            try {
                //获取小表情对应的Gif路径
                String path;
                String normalPreFix = "(\\#\\[mi_emoji/normal/png/mi_family_)\\d{3}(.png\\]\\#)".contains("/normal")
                        ? "mi_emoji/normal/gif/mi_family_" + key.substring("#[mi_emoji/normal/png/mi_family_".length(), key.length() - ".png]#".length()) + ".gif" : key.substring("#[".length(), key.length() - "]#".length());
                path = normalPreFix;
                InputStream is = context.getAssets().open(path);
                //解析表情获取gifDrawable，并显示AnimatedImageSpan
                AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable(is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        //刷新textView状态
                        targetTextView.postInvalidate();
                    }
                }, textSize, textSize);
                builder.setSpan(new AnimatedImageSpan(gifDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {//获取Gif表情失败，使用普通表情进行替换
                // The fallback path is the marker without its delimiters, which is the PNG asset.
                String normalPreFix =key.substring("#[".length(), key.length() - "]#".length());
                try {
                    InputStream pngStream = context.getAssets().open(normalPreFix);
                    Drawable drawable = Drawable.createFromStream(pngStream, null);
                    pngStream.close();
                    drawable.setBounds(0, 0, textSize, textSize);
                    builder.setSpan(new CustomImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 从assets下的emoji配置文件读取表情列表，每行格式为"别名,文件名"
     *
     * @param context 上下文
     * @return 表情包列表
     */

    public static List<EmojiPkgInfo> getEmojiPkgInfos1(Context context) {
        // Reads the asset file "emoji" as UTF-8 text and builds one normal package. Each line is
        // "alias,file", so "smile,001.png" gives path emotions/001.png with alias smile.
        List<EmojiPkgInfo> emojiPkgInfos = new ArrayList<>();
        InputStream inputStream = null;
        try {
            EmojiPkgInfo emojiPkgInfo=new EmojiPkgInfo();
            inputStream=context.getResources().getAssets().open("emoji");
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            List<EmojiInfo> emojiInfos = emojiPkgInfo.getEmojiInfos();
            String arrays;
            while ((arrays = bufferedReader.readLine()) != null) {
                String[] data = arrays.split(",");
                // A line without a comma throws here, so the package is never added and the
                // returned list is empty.
                emojiInfos.add(new EmojiInfo("emotions/" + data[1],data[0],EmojiConstants.TYPE_NORMAL));
            }
            // The package is added only after every line has been read without error.
            emojiPkgInfo.setEmojiType(EmojiConstants.TYPE_NORMAL);
            emojiPkgInfos.add(emojiPkgInfo);

        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and leaves the list empty.
            LogUtil.d("mytag", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.d("mytag", e.getMessage());
                }
            }
        }
        return emojiPkgInfos;
    }
    public synchronized static SpannableStringBuilder parseEmojiByName(Context context, String content) {
        getEmojiPkgInfos1(context);
        return null;
    }
}
