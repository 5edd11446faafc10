/*
 * Stand-in for the app's own backend: the shares (动态) feed with comments, praise, tags and reports, the videos,
 * the user and share search, and the praise/comment notifications.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Social {
    private Social() {}

    static void routes() {
        Backend.route("shares", Social::shares);
        Backend.route("user/share/info", Social::shareInfo);
        Backend.route("share/insert", Social::insert);
        Backend.route("share/{id}/images", Social::images);
        Backend.route("share/{id}/comments", Social::comments);
        Backend.route("share/{id}/comment", Social::comment);
        Backend.route("share/{id}/praise", Social::praiseShare);
        Backend.route("share/delete", Social::delete);
        Backend.route("report/share", Social::report);
        Backend.route("label/search", Social::labelSearch);
        Backend.route("user/shares", Social::userShares);
        Backend.route("special/videos", Social::videos);
        Backend.route("search/users", Social::searchUsers);
        Backend.route("search/shares", Social::searchShares);
        Backend.route("notify/praise", call -> notifications(call, true));
        Backend.route("notify/comment", call -> notifications(call, false));
    }

    /** The user the body's uuid names (a profile's owner). */
    static JSONObject target(Call call) {
        JSONObject target = call.data.find(call.data.users, "uuid", call.s("uuid"));
        if (target == null) {
            throw Call.fail("该用户不存在！");
        }
        return target;
    }

    static List<JSONObject> praises(Data data, String kind, String id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject praise : data.all(data.praises, "id", id)) {
            if (praise.getString("kind").equals(kind)) {
                out.add(praise);
            }
        }
        return out;
    }

    /** Praises (on) or takes back the praise of a share/appraisal; be_uuid is its author. */
    static void praise(Call call, JSONObject user, String kind, String id, String author, boolean on) {
        JSONObject praise = call.data.find(praises(call.data, kind, id), "uuid", user.getString("uuid"));
        if (praise != null && !on) {
            call.data.praises.remove(praise);
        } else if (praise == null && on) {
            praise = new JSONObject();
            praise.put("kind", kind);
            praise.put("id", id);
            praise.put("uuid", user.getString("uuid"));
            praise.put("be_uuid", author);
            praise.put("datetime", System.currentTimeMillis());
            call.data.praises.add(praise);
        }
    }

    static JSONObject share(Call call) {
        JSONObject share = call.data.find(call.data.shares, "share_id", call.s("share_id"));
        if (share == null) {
            throw Call.fail("该动态不存在！");
        }
        return share;
    }

    /** Latest first. */
    static List<JSONObject> latestFirst(List<JSONObject> records) {
        List<JSONObject> out = new ArrayList<>(records);
        out.sort((a, b) -> Long.compare(b.getLongValue("datetime"), a.getLongValue("datetime")));
        return out;
    }

    /** The share's pictures as one comma-joined string (the app splits it). */
    static String imageList(JSONObject share) {
        List<String> srcs = new ArrayList<>();
        for (Object image : share.getJSONArray("images")) {
            srcs.add(((JSONObject) image).getString("image_src"));
        }
        return String.join(",", srcs);
    }

    static String cover(JSONObject share) {
        JSONArray images = share.getJSONArray("images");
        return images.isEmpty() ? "" : images.getJSONObject(0).getString("image_src");
    }

    /** A share as the feed shows it: author, cover, text, tag, praise and comment counts, the first comments. */
    static JSONObject shareItem(Call call, JSONObject share, int commentsShown) {
        JSONObject viewer = call.user();
        JSONObject author = call.data.find(call.data.users, "uuid", share.getString("uuid"));
        List<JSONObject> praises = praises(call.data, "share", share.getString("share_id"));
        List<JSONObject> comments = call.data.all(call.data.comments, "share_id", share.getString("share_id"));
        JSONObject item = new JSONObject();
        for (String key : new String[] {"share_id", "uuid", "detail", "tag"}) {
            item.put(key, share.getString(key));
        }
        item.put("nick_name", author.getString("nick_name"));
        item.put("head_thumb", author.getString("head_thumb"));
        item.put("image_src", cover(share));
        item.put("datetime", share.getLongValue("datetime"));
        item.put("count_praise", praises.size());
        item.put("is_praise", Call.yn(viewer != null && call.data.find(praises, "uuid", viewer.getString("uuid")) != null));
        item.put("comment_count", comments.size());
        JSONArray preview = new JSONArray();
        for (JSONObject comment : comments.subList(0, Math.min(commentsShown, comments.size()))) {
            preview.add(commentItem(call.data, comment));
        }
        item.put("comments", preview);
        return item;
    }

    static JSONObject commentItem(Data data, JSONObject comment) {
        JSONObject author = data.find(data.users, "uuid", comment.getString("uuid"));
        JSONObject item = new JSONObject();
        item.put("nick_name", author.getString("nick_name"));
        item.put("head_thumb", author.getString("head_thumb"));
        item.put("datetime", comment.getLongValue("datetime"));
        item.put("detail", comment.getString("detail"));
        item.put("reply_nick_name", comment.getString("reply_nick_name"));
        item.put("commentType", comment.getString("reply_nick_name").isEmpty() ? "评论" : "回复");
        return item;
    }

    static JSONArray shareItems(Call call, List<JSONObject> shares) {
        JSONArray items = new JSONArray();
        for (JSONObject share : shares) {
            items.add(shareItem(call, share, 3));
        }
        return items;
    }

    /** A share as a thumbnail: {share_id, image_src}. */
    static JSONArray thumbs(List<JSONObject> shares) {
        JSONArray items = new JSONArray();
        for (JSONObject share : shares) {
            JSONObject item = new JSONObject();
            item.put("share_id", share.getString("share_id"));
            item.put("image_src", cover(share));
            items.add(item);
        }
        return items;
    }

    /** The feed, latest first: details[] (array), cursor paging. */
    static void shares(Call call) {
        call.details = shareItems(call, call.page(latestFirst(call.data.shares), call.i("size")));
    }

    static void shareInfo(Call call) {
        JSONObject share = share(call);
        call.details = shareItem(call, share, Integer.MAX_VALUE);
    }

    /** A new share with its pictures (uploaded to Qiniu by the app): image_src_list[] {image_src, image_width, image_hight}. */
    static void insert(Call call) {
        JSONObject user = call.me();
        JSONArray list = call.body.getJSONArray("image_src_list");
        if (list == null || list.isEmpty()) {
            throw Call.fail("请至少选择一张图片！");
        }
        JSONArray images = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject image = new JSONObject();
            image.put("image_src", list.getJSONObject(i).getString("image_src"));
            image.put("width", list.getJSONObject(i).getIntValue("image_width"));
            image.put("height", list.getJSONObject(i).getIntValue("image_hight"));
            images.add(image);
        }
        JSONObject share = new JSONObject();
        share.put("share_id", call.data.id());
        share.put("uuid", user.getString("uuid"));
        share.put("detail", call.s("detail"));
        share.put("tag", call.s("tag"));
        share.put("images", images);
        share.put("datetime", System.currentTimeMillis());
        call.data.shares.add(share);
    }

    static void images(Call call) {
        call.details = imageList(share(call));
    }

    /** A share's comments, oldest first: details[] (array), cursor paging. */
    static void comments(Call call) {
        JSONObject share = share(call);
        JSONArray details = new JSONArray();
        for (JSONObject comment : call.page(call.data.all(call.data.comments, "share_id", share.getString("share_id")), call.i("size"))) {
            details.add(commentItem(call.data, comment));
        }
        call.details = details;
    }

    /** A comment, or a reply to the comment of reply_nick_name. */
    static void comment(Call call) {
        JSONObject user = call.me();
        JSONObject share = share(call);
        if (call.s("comment").trim().isEmpty()) {
            throw Call.fail("评论不能为空！");
        }
        JSONObject comment = new JSONObject();
        comment.put("comment_id", call.data.id());
        comment.put("share_id", share.getString("share_id"));
        comment.put("uuid", user.getString("uuid"));
        comment.put("detail", call.s("comment"));
        comment.put("reply_nick_name", call.s("reply_nick_name"));
        comment.put("datetime", System.currentTimeMillis());
        call.data.comments.add(comment);
    }

    static void praiseShare(Call call) {
        JSONObject user = call.me();
        JSONObject share = share(call);
        praise(call, user, "share", share.getString("share_id"), share.getString("uuid"), call.s("praise").equals("Y"));
    }

    /** The author deletes a share, with its comments and praise. */
    static void delete(Call call) {
        JSONObject user = call.me();
        JSONObject share = share(call);
        if (!share.getString("uuid").equals(user.getString("uuid"))) {
            throw Call.fail("只能删除自己的动态！");
        }
        String id = share.getString("share_id");
        call.data.shares.remove(share);
        call.data.comments.removeAll(call.data.all(call.data.comments, "share_id", id));
        call.data.praises.removeAll(praises(call.data, "share", id));
    }

    /** A report of a share (once per user), for the operators to check. */
    static void report(Call call) {
        JSONObject user = call.me();
        String id = share(call).getString("share_id");
        for (JSONObject report : call.data.all(call.data.reports, "share_id", id)) {
            if (report.getString("uuid").equals(user.getString("uuid"))) {
                return;
            }
        }
        JSONObject report = new JSONObject();
        report.put("uuid", user.getString("uuid"));
        report.put("share_id", id);
        report.put("datetime", System.currentTimeMillis());
        call.data.reports.add(report);
    }

    static String tagText(String tag) {
        return tag.replace("#", "").trim();
    }

    /** Shares whose tag holds the label (without its '#'): details[] thumbnails, cursor paging. */
    static void labelSearch(Call call) {
        String label = tagText(call.s("label"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject share : latestFirst(call.data.shares)) {
            if (!label.isEmpty() && tagText(share.getString("tag")).contains(label)) {
                found.add(share);
            }
        }
        call.details = thumbs(call.page(found, call.i("size")));
    }

    /** A user's (uuid) shares, latest first: details.shares[] thumbnails, cursor paging. */
    static void userShares(Call call) {
        JSONObject target = target(call);
        JSONObject details = new JSONObject();
        details.put("shares", thumbs(call.page(latestFirst(call.data.all(call.data.shares, "uuid", target.getString("uuid"))), call.i("size"))));
        call.details = details;
    }

    /** Videos of a type (探物视频): details[] {imageSrc, videoLink}, cursor paging. */
    static void videos(Call call) {
        JSONArray details = new JSONArray();
        for (JSONObject video : call.page(call.data.all(call.data.videos, "type", call.s("type")), call.i("size"))) {
            JSONObject item = new JSONObject();
            item.put("imageSrc", video.getString("imageSrc"));
            item.put("videoLink", video.getString("videoLink"));
            details.add(item);
        }
        call.details = details;
    }

    static void searchUsers(Call call) {
        JSONArray users = new JSONArray();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : call.data.users) {
            if (Accounts.registered(user) && Catalogue.matches(call.s("search_str"), user.getString("nick_name"))) {
                found.add(user);
            }
        }
        for (JSONObject user : call.page(found, call.i("size"))) {
            users.add(Accounts.userItem(user, call.user()));
        }
        JSONObject details = new JSONObject();
        details.put("users", users);
        call.details = details;
    }

    static void searchShares(Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject share : latestFirst(call.data.shares)) {
            if (Catalogue.matches(call.s("search_str"), share.getString("detail"), share.getString("tag"))) {
                found.add(share);
            }
        }
        JSONObject details = new JSONObject();
        details.put("shares", shareItems(call, call.page(found, call.i("size"))));
        call.details = details;
    }

    /**
     * Praise or comments others gave the user's shares, latest first; the cursor is createDate (-1 first, then
     * result.start: the time of the page's last item).
     */
    static void notifications(Call call, boolean praise) {
        JSONObject user = call.me();
        String uuid = user.getString("uuid");
        long before = call.s("createDate").equals("-1") || call.s("createDate").isEmpty() ? Long.MAX_VALUE : (long) call.f("createDate");
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : latestFirst(praise ? call.data.praises : call.data.comments)) {
            JSONObject share = call.data.find(call.data.shares, "share_id", event.getString(praise ? "id" : "share_id"));
            boolean mine = share != null && share.getString("uuid").equals(uuid) && !event.getString("uuid").equals(uuid);
            if (mine && (!praise || event.getString("kind").equals("share")) && event.getLongValue("datetime") < before) {
                events.add(event);
            }
        }
        int size = Math.max(call.i("size"), 1);
        JSONArray details = new JSONArray();
        for (JSONObject event : events.subList(0, Math.min(size, events.size()))) {
            JSONObject share = call.data.find(call.data.shares, "share_id", event.getString(praise ? "id" : "share_id"));
            JSONObject author = call.data.find(call.data.users, "uuid", event.getString("uuid"));
            JSONObject item = new JSONObject();
            item.put("uuid", author.getString("uuid"));
            item.put("nickName", author.getString("nick_name"));
            item.put("headThumb", author.getString("head_thumb"));
            item.put("imageSrc", cover(share));
            item.put("deciption", praise ? "赞了你的动态" : event.getString("detail"));
            item.put("datetime", event.getLongValue("datetime"));
            item.put(praise ? "id" : "shareId", share.getString("share_id"));
            details.add(item);
        }
        call.details = details;
        call.result.put("start", details.isEmpty() ? call.s("createDate") : String.valueOf(details.getJSONObject(details.size() - 1).getLongValue("datetime")));
        call.result.put("more", events.size() > size ? 1 : 0);
    }
}
