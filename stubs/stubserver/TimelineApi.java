/*
 * Stand-in (issue 4): the timeline API of the stand-in server (timeline RetrofitService): posts
 * with text and uploaded images, the feed (own posts, contacts' and official accounts'), a user's
 * posts, edit, delete, like and unlike, likers, comments and shares. Every call needs access_token
 * (else 401). The timeline's profile update (multipart) is AppApi's /api/v1/me/update_profile.
 *
 * JSON shapes (snake_case keys, read with a LOWER_CASE_WITH_UNDERSCORES Gson; Post,
 * SingleMediaPost, PostMedia and the timeline User must match them):
 *   <post>  {"id":31,"creator":<user>,"content":"..","created_at":"2024-01-01T10:00:00Z",
 *           "like_count":2,"comment_count":1,"shared_count":0,"liked_post":true,
 *           "post_media":[<media>..],"shared_post":<post>|null}, and "post_id":<post id> on a
 *           comment. "post_media" is a list only when the request has show_media_list_as=array;
 *           otherwise it is the first <media> or null (the SingleMediaPost shape).
 *   <media> {"id":32,"link":"http://127.0.0.1:p/files/32/a.jpg","type":"image"}
 *   <user>  StubState.userJson (id, fullname, avatar_url, description, ...)
 *   <meta>  (timeline Meta) {"current_page":1,"per_page":10,"total_page":2,"total_posts":12,
 *           "total_comments":0}; total_posts counts the listed items, total_comments the post's
 *           comments (comment lists).
 *   GET    /api/v1/posts?page                   {"data":[<post>],"meta"} (feed, newest first, 10 a page)
 *   GET    /api/v1/posts/users/{id}?page        {"data":[<post>],"meta"} (that user's posts)
 *   POST   /api/v1/posts (multipart content, media[] files) or (form share_post_id) {"data":<post>}
 *   PATCH  /api/v1/posts/{id} (content)         {"data":<post>} (the creator only)
 *   DELETE /api/v1/posts/{id}                   {"data":<post> as it was} (the creator only)
 *   POST, DELETE /api/v1/posts/{id}/likes       {"data":<post>}; a new like of another's post pushes
 *          {type:"timeline_like_post", data:<post> with the media list} to the creator's device tokens
 *   GET    /api/v1/posts/{id}/likes?page        {"data":[{"id":<liker id>,"post_id":..,"creator":<liker>,
 *          "created_at":..}],"meta"}
 *   GET    /api/v1/posts/{post_id}/comments?page {"data":[<post> comments, oldest first],"meta"}
 *   POST   /api/v1/posts/{post_id}/comments (multipart content) {"data":<post> the comment}; on another's
 *          post pushes {type:"timeline_comment_post", data:<post> commented, with the media list}
 *   DELETE /api/v1/posts/{post_id}/comments/{comment_id} {"data":<post> the commented post}
 *   GET    /api/v1/me                           {"data":<user>}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubState.User;

import static stubserver.StubServer.array;
import static stubserver.StubServer.json;

public class TimelineApi {
    private static final int POSTS_PER_PAGE = 10, COMMENTS_PER_PAGE = 20, LIKES_PER_PAGE = 20;
    private static final int MAX_POST_LENGTH = 1000, MAX_COMMENT_LENGTH = 400;

    private static class Post {
        final long id, creatorId, parentId, sharedPostId, createdAt = System.currentTimeMillis();
        String content;
        final Map<Long, String> media = new LinkedHashMap<>();
        /** Likers' ids with the time they liked. */
        final Map<Long, Long> likes = new LinkedHashMap<>();

        Post(long id, long creatorId, long parentId, long sharedPostId, String content) {
            this.id = id;
            this.creatorId = creatorId;
            this.parentId = parentId;
            this.sharedPostId = sharedPostId;
            this.content = content;
        }
    }

    private final StubState state;
    private final StubServer server;
    /** Posts, shares and comments (a comment has a parentId), oldest first. */
    private final Map<Long, Post> posts = new LinkedHashMap<>();

    public TimelineApi(StubServer server) {
        state = server.state;
        this.server = server;
        server.route("GET", "/api/v1/me", r -> json("data", state.userJson(state.requireUser(r), null)));
        server.route("GET", "/api/v1/posts", r -> {
            User me = state.requireUser(r);
            return postPage(r, me, p -> p.creatorId == me.id || me.contacts.contains(p.creatorId)
                    || state.user(p.creatorId).official, false, POSTS_PER_PAGE);
        });
        server.route("GET", "/api/v1/posts/users/{id}", r -> {
            User me = state.requireUser(r);
            long id = r.longParam("id");
            return postPage(r, me, p -> p.creatorId == id, false, POSTS_PER_PAGE);
        });
        server.route("POST", "/api/v1/posts", this::addOrShare);
        server.route("PATCH", "/api/v1/posts/{id}", r -> {
            User me = state.requireUser(r);
            Post post = own(me, post(r.longParam("id")));
            String content = r.param("content") == null ? "" : r.param("content").trim();
            post.content = checkedText(content, post.media.isEmpty() && post.sharedPostId == 0, MAX_POST_LENGTH);
            return json("data", postJson(post, me, r));
        });
        server.route("DELETE", "/api/v1/posts/{id}", r -> {
            User me = state.requireUser(r);
            Post post = own(me, post(r.longParam("id")));
            JsonObject answer = json("data", postJson(post, me, r));
            posts.values().removeIf(p -> p == post || p.parentId == post.id || p.sharedPostId == post.id);
            return answer;
        });
        server.route("POST", "/api/v1/posts/{id}/likes", r -> like(r, true));
        server.route("DELETE", "/api/v1/posts/{id}/likes", r -> like(r, false));
        server.route("GET", "/api/v1/posts/{id}/likes", this::likers);
        server.route("GET", "/api/v1/posts/{post_id}/comments", r -> {
            User me = state.requireUser(r);
            Post post = post(r.longParam("post_id"));
            return postPage(r, me, p -> p.parentId == post.id, true, COMMENTS_PER_PAGE);
        });
        server.route("POST", "/api/v1/posts/{post_id}/comments", r -> {
            User me = state.requireUser(r);
            Post post = post(r.longParam("post_id"));
            String content = checkedText(r.param("content") == null ? "" : r.param("content").trim(), true, MAX_COMMENT_LENGTH);
            Post comment = new Post(state.nextId(), me.id, post.id, 0, content);
            posts.put(comment.id, comment);
            push(me, post, "timeline_comment_post", me.fullname + " commented on your post: " + content);
            return json("data", postJson(comment, me, r));
        });
        server.route("DELETE", "/api/v1/posts/{post_id}/comments/{comment_id}", r -> {
            User me = state.requireUser(r);
            Post post = post(r.longParam("post_id"));
            Post comment = posts.get(r.longParam("comment_id"));
            if (comment == null || comment.parentId != post.id) throw new HttpError(404, "Comment not found");
            if (comment.creatorId != me.id && post.creatorId != me.id) throw new HttpError(403, "You can't delete this comment");
            posts.remove(comment.id);
            return json("data", postJson(post, me, r));
        });
    }

    private Object addOrShare(Request r) {
        User me = state.requireUser(r);
        Post post;
        if (r.param("share_post_id") != null) {
            Post shared = post(r.longParam("share_post_id"));
            post = new Post(state.nextId(), me.id, 0, shared.id, "");
        } else {
            List<Part> files = r.files("media[]");
            String content = checkedText(r.param("content") == null ? "" : r.param("content").trim(), files.isEmpty(), MAX_POST_LENGTH);
            post = new Post(state.nextId(), me.id, 0, 0, content);
            for (Part file : files) {
                long mediaId = state.nextId();
                post.media.put(mediaId, state.putFile(file.filename, file.contentType, file.data));
            }
        }
        posts.put(post.id, post);
        return json("data", postJson(post, me, r));
    }

    private Object like(Request r, boolean like) {
        User me = state.requireUser(r);
        Post post = post(r.longParam("id"));
        if (like && post.likes.putIfAbsent(me.id, System.currentTimeMillis()) == null) {
            push(me, post, "timeline_like_post", me.fullname + " liked your post");
        } else if (!like) {
            post.likes.remove(me.id);
        }
        return json("data", postJson(post, me, r));
    }

    private Object likers(Request r) {
        User me = state.requireUser(r);
        Post post = post(r.longParam("id"));
        List<Long> likers = new ArrayList<>(post.likes.keySet());
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonElement> items = new ArrayList<>();
        for (long id : StubServer.page(likers, page, LIKES_PER_PAGE)) {
            items.add(json("id", id, "post_id", post.id, "creator", state.userJson(state.user(id), me),
                    "created_at", StubState.time(post.likes.get(id))));
        }
        return json("data", array(items), "meta", meta(page, LIKES_PER_PAGE, likers.size(), 0));
    }

    /** A page of posts (newest first) or of comments (oldest first) that pass the filter. */
    private JsonObject postPage(Request r, User me, Predicate<Post> filter, boolean comments, int perPage) {
        List<Post> matched = new ArrayList<>();
        for (Post post : posts.values()) {
            if ((post.parentId != 0) == comments && filter.test(post)) matched.add(comments ? matched.size() : 0, post);
        }
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonElement> items = new ArrayList<>();
        for (Post post : StubServer.page(matched, page, perPage)) items.add(postJson(post, me, r));
        return json("data", array(items), "meta", meta(page, perPage, matched.size(), comments ? matched.size() : 0));
    }

    /** Tells the post's creator, unless it is the actor, with the post as the creator sees it. */
    private void push(User actor, Post post, String type, String body) {
        User creator = state.user(post.creatorId);
        if (creator.id != actor.id) {
            server.push(creator.deviceTokens, null, body, "type", type, "data", postJson(post, creator, true).toString());
        }
    }

    private JsonObject postJson(Post post, User viewer, Request r) {
        return postJson(post, viewer, "array".equals(r.param("show_media_list_as")));
    }

    private JsonObject postJson(Post post, User viewer, boolean asArray) {
        JsonArray media = new JsonArray();
        for (Map.Entry<Long, String> item : post.media.entrySet()) media.add(json("id", item.getKey(), "link", item.getValue(), "type", "image"));
        int comments = 0, shares = 0;
        for (Post other : posts.values()) {
            if (other.parentId == post.id) comments++;
            if (other.sharedPostId == post.id) shares++;
        }
        Post shared = posts.get(post.sharedPostId);
        JsonObject json = json("id", post.id, "creator", state.userJson(state.user(post.creatorId), viewer),
                "content", post.content, "created_at", StubState.time(post.createdAt), "like_count", post.likes.size(),
                "comment_count", comments, "shared_count", shares, "liked_post", post.likes.containsKey(viewer.id),
                "post_media", asArray ? media : media.size() == 0 ? null : media.get(0),
                "shared_post", shared == null ? null : postJson(shared, viewer, asArray));
        if (post.parentId != 0) json.addProperty("post_id", post.parentId);
        return json;
    }

    private static JsonObject meta(int page, int perPage, int total, int comments) {
        return json("current_page", page, "per_page", perPage, "total_page", StubServer.totalPages(total, perPage),
                "total_posts", total, "total_comments", comments);
    }

    private static String checkedText(String text, boolean required, int maxLength) {
        if (required && text.isEmpty()) throw new HttpError(422, "content is required");
        if (text.length() > maxLength) throw new HttpError(422, "content is longer than " + maxLength + " characters");
        return text;
    }

    private Post post(long id) {
        Post post = posts.get(id);
        if (post == null || post.parentId != 0) throw new HttpError(404, "Post not found");
        return post;
    }

    private static Post own(User me, Post post) {
        if (post.creatorId != me.id) throw new HttpError(403, "Only the creator can change this post");
        return post;
    }
}
