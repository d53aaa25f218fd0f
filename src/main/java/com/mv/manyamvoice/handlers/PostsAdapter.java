/*
 * Shows a feed of posts in a RecyclerView, one row per HashMap in the list the caller passes in.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its views. onBindViewHolder then
 * fills the row from the map's keys: text, the author's photo cropped to a circle, the like and
 * comment counts, and media or a voice clip chosen by "type" and "audiotype". Taps on a row open
 * the post, its comments or its audio, or share it. A tap on like calls like_unlikePost, which
 * posts to the "postlike" endpoint, writes the returned counts into the same map and redraws the
 * list.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.home.IndividuvalPostDetails;
import com.mv.manyamvoice.home.NewsComments;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.FileUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.MyViewHolder>
{

    /**
     * Shared with the caller. Each map is one post, and like_unlikePost writes new like values
     * back into it.
     */
    private ArrayList<HashMap<String, Object>> list;
    Activity context;
    /**
     * Screen size for media rows: each row's image box is the display's full width and one third
     * of its height.
     */
    Display display;
    WindowManager windowManager;
    DisplayMetrics metrics;
    ViewGroup.LayoutParams params;

    /**
     * Reads the default display's metrics once, when the adapter is built.
     */
    public PostsAdapter(Activity activity, ArrayList<HashMap<String, Object>> list)
    {
        this.list = list;
        this.context = activity;
        windowManager = activity.getWindowManager();
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
    }


    /**
     * Holds the views of one row so they are looked up only once per inflated row, not on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title, postdate, des_tv, like_tv, comment_tv, share_tv, audio_tv, username_tv;
        public ImageView media, play, item_posts_list_userpic_iv;
        LinearLayout base_layout, voice_ll;

        public MyViewHolder(View view)
        {
            super(view);
            title = view.findViewById(R.id.item_posts_list_title_tv);
            username_tv = view.findViewById(R.id.item_posts_list_useraname_tv);
            postdate = view.findViewById(R.id.item_posts_list_time_tv);
            des_tv = view.findViewById(R.id.item_posts_list_des_tv);
            like_tv = view.findViewById(R.id.item_posts_list_like_tv);
            comment_tv = view.findViewById(R.id.item_posts_list_comment_tv);
            share_tv = view.findViewById(R.id.item_posts_list_view_tv);
            item_posts_list_userpic_iv = view.findViewById(R.id.item_posts_list_userpic_iv);
            media = view.findViewById(R.id.item_posts_list_iv);
            play = view.findViewById(R.id.item_posts_list_siv);
            base_layout = view.findViewById(R.id.item_posts_list_ll);
            voice_ll = view.findViewById(R.id.content_ind_post_det_voice_ll);
            audio_tv = view.findViewById(R.id.content_ind_post_det_voice_time_tv);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_posts, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Binds one post. The keys "title", "description", "likestatus", "type", "comments" and "id"
     * are read without a guard, so a post missing any of them throws out of the bind. The other
     * keys are inside try blocks, and a failure there leaves the recycled row's old value in
     * place.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        holder.title.setText(list.get(position).get("title").toString());
        try
        {
            // AppMethods.getDate formats the raw "postdate" value. If the key is missing or the
            // value can't be formatted, the exception is printed and the old date text stays.
            holder.postdate.setText(AppMethods.getDate(list.get(position).get("postdate").toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        holder.des_tv.setText(list.get(position).get("description").toString());

        try
        {
            holder.username_tv.setText(AppMethods.AutoCaptalWord(list.get(position).get("username").toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Loads "profile_pic" as a bitmap with the user icon as placeholder and error image,
            // then hands it to the custom target below.
            Glide.with(context)
                    .load(list.get(position).get("profile_pic").toString())
                    .asBitmap().centerCrop()
                    .placeholder(R.mipmap.user)
                    .error(R.mipmap.user)
                    .into(new BitmapImageViewTarget(holder.item_posts_list_userpic_iv)
                    {
                        @Override
                        protected void setResource(Bitmap resource)
                        {

                            // Turns the loaded bitmap into a circular drawable instead of letting
                            // the target set the square bitmap directly.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.item_posts_list_userpic_iv.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // "likestatus" must be boxed as an Integer, because the cast unboxes it. 0 gives the
        // unliked background and any other value gives the liked one.
        if ((int) list.get(position).get("likestatus") == 0)
        {
            holder.like_tv.setBackground(context.getResources().getDrawable(R.drawable.roundercorner_unlike));
            // The text is the like_list string, then the count, then ")". For 5 likes that is
            // like_list followed by "5)". Both branches build the same text and differ only in
            // background.
            holder.like_tv.setText(context.getResources().getString(R.string.like_list) + list.get(position).get("likes") + ")");
        }
        else
        {
            holder.like_tv.setBackground(context.getResources().getDrawable(R.drawable.roundercorner_like));
            holder.like_tv.setText(context.getResources().getString(R.string.like_list) + list.get(position).get("likes") + ")");
        }

        // Type "0" means a text-only post, so its image view is removed from the layout.
        if (((String) list.get(position).get("type")).equals("0"))
        {
            holder.media.setVisibility(View.GONE);
        }
        else
        {
            holder.media.setVisibility(View.VISIBLE);
        }

        try
        {
            // "audiotype" "0" hides the voice row. If the key is missing, the cast throws, the
            // outer catch takes it, and the row's earlier visibility stays.
            if (((String) list.get(position).get("audiotype")).equals("0"))
            {
                holder.voice_ll.setVisibility(View.GONE);
            }
            else
            {
                holder.voice_ll.setVisibility(View.VISIBLE);

                try
                {
                    holder.audio_tv.setText(list.get(position).get("duration").toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        // Type "2" shows the play overlay and loads the "image" key. Every other type loads
        // "media" with no overlay.
        if (list.get(position).get("type").toString().equals("2"))
        {
            holder.play.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(list.get(position).get("image").toString())
                    .override(display.getWidth(), display.getHeight() / 3)
                    .placeholder(R.drawable.postbg1)
                    .error(R.drawable.postbg1)
                    .centerCrop()
                    .into(holder.media);
        }
        else
        {
            holder.play.setVisibility(View.GONE);
            Glide.with(context)
                    .load(list.get(position).get("media").toString())
                    .placeholder(R.drawable.postbg1)
                    .error(R.drawable.postbg1)
                    .centerCrop()
                    .into(holder.media);
        }

        // Built like the like label: comment string, then the count, then ")".
        holder.comment_tv.setText(context.getResources().getString(R.string.commnet_list) + list.get(position).get("comments") + ")");
        // Changes the media view's existing layout-params object in place, setting height to
        // display height / 3 and width to the full display width.
        params = holder.media.getLayoutParams();
        params.height = display.getHeight() / 3;
        params.width = display.getWidth();

        holder.base_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the post's detail screen, passing the post "id" as a String extra.
                Intent intent = new Intent(context, IndividuvalPostDetails.class);
                intent.putExtra("id", list.get(position).get("id").toString());
                context.startActivity(intent);
            }
        });

        holder.comment_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the comments screen for the same "id".
                Intent intent = new Intent(context, NewsComments.class);
                intent.putExtra("id", list.get(position).get("id").toString());
                context.startActivity(intent);
            }
        });

        holder.voice_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Plays the URL in the "audio" key. This runs only if the voice row is visible and
                // can be tapped.
                AppMethods.playAudio(context, list.get(position).get("audio").toString());
            }
        });

        holder.like_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends this post's id together with the bound position, so the response can
                // update that same list entry.
                like_unlikePost(list.get(position).get("id").toString(), position);
            }
        });

        holder.share_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                Log.e("onClick", "type : " + list.get(position).get("type").toString());

                // Type "0" shares only the title plus a fixed link string. The other types first
                // download "media" and then share it.
                if (((String) list.get(position).get("type")).equals("0"))
                {
                    AppMethods.shareViaIntent(context, list.get(position).get("title").toString() + " " + context.getResources().getString(R.string.link_3_share));
                }
                else if (list.get(position).get("type").toString().equals("2"))
                {
                    // Type "2" media is saved under a .mp4 name. Any other non-zero type is saved
                    // as .png below.
                    FileUtils.fileDownloadShare(context, list.get(position).get("media").toString(), "kaburu.mp4", list.get(position).get("title").toString() + " " + context.getResources().getString(R.string.link_2_post));
                }
                else
                {
                    FileUtils.fileDownloadShare(context, list.get(position).get("media").toString(), "kaburu.png", list.get(position).get("title").toString() + " " + context.getResources().getString(R.string.link_2_post));
                }

            }
        });

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Sends the like toggle for news_id. On a "success" status it writes result.count into
     * "likestatus" and result.totcount into "likes" for the entry at pos. Either way it shows the
     * server's "message" in a toast.
     */
    public void like_unlikePost(String news_id, final int pos)
    {
        RestBase.post("postlike", RestMethods.getLikeparams(context, news_id), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                System.out.println("response :" + response.toString());
                try
                {
                    // A reply that lacks "status", "result" or "message" throws, and the catch
                    // prints it, so the list stays as it was and no toast is shown.
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject jsonObject = response.getJSONObject("result");
                        HashMap<String, Object> hashMap = list.get(pos);
                        hashMap.put("likestatus", jsonObject.getInt("count"));
                        hashMap.put("likes", jsonObject.getInt("totcount"));

                        // Puts the same, now updated, map back at pos, so list size and order
                        // don't change.
                        list.remove(pos);
                        list.add(pos, hashMap);

                        // Redraws every row, so the like label and background come from the new
                        // values on the next bind.
                        notifyDataSetChanged();
                        AppMethods.showToast(context, response.getString("message"));

                    }
                    else
                    {
                        AppMethods.showToast(context, response.getString("message"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                try
                {
                    // On failure only the status code is printed. The user sees no toast and the
                    // list stays as it was.
                    System.out.println("response :" + statusCode);
                } catch (Exception e)
                {

                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

            }

            @Override
            public void onStart()
            {
                super.onStart();

            }
        });
    }
}
