/*
 * Fetches one card photo asynchronously. start builds baseUrl + "CardPictures/" + cardId with the
 * sdKey query parameter and enqueues the call on the adapter's OkHttp client. onResponse runs on
 * OkHttp's callback thread: it parses the XML body with CardPhotoXmlHandler and decodes
 * photoBuffer into a Bitmap. It stores the bitmap only if the adapter still holds the pictures
 * array captured at construction. Only the display step is posted to the UI thread.
 */
package app.card.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.CardPhotoXmlHandler;
import com.Sydelin.TorvetorGo.xml.ParserHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the photo of one card-list row with the adapter's client, keeps the decoded bitmap in
 * owner.pictures[position] and shows it on the UI thread (LoadImageRunnable). A card without a
 * photo, a fault or a failed call leaves the row's placeholder.
 */
public final class PictureLoadTask implements Callback {

    public final KTCardAdapter adapter;
    /**
     * owner and adapter refer to the same object. The methods here use owner.
     */
    public final KTCardAdapter owner;
    public final int position;
    public final View convertView;
    public final ViewGroup parent;
    public final String cardId;
    /**
     * target records the identity of the pictures array when the task was created, and it is
     * compared with owner.pictures later.
     */
    public final Bitmap[] target;

    public PictureLoadTask(KTCardAdapter adapter, int position, View convertView, ViewGroup parent, String cardId) {
        this.adapter = adapter;
        this.owner = adapter;
        this.position = position;
        this.convertView = convertView;
        this.parent = parent;
        this.cardId = cardId;
        this.target = adapter.pictures;
    }

    public final void start() {
        HttpUrl url = HttpUrl.parse(StaticDatas.baseUrl + "CardPictures/" + cardId);
        // HttpUrl.parse returns null for a malformed address. The row then keeps its placeholder,
        // and requested stays set for that position.
        if (url == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("sdKey", StaticDatas.sdKey).build())
                .get()
                .build();
        // enqueue returns at once, and the callbacks arrive on an OkHttp background thread, not
        // the UI thread.
        owner.client.newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Nothing is retried here, and the row keeps its placeholder.
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // try-with-resources closes the body on every path, including the early returns.
        try (okhttp3.ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                return;
            }
            CardPhotoXmlHandler handler = new CardPhotoXmlHandler();
            // body.string() reads the whole answer into memory before it is parsed.
            ParserHelper.parse(new ResponseBody(response.code(), body.string()), handler);
            if (handler.photoBuffer == null || handler.photoBuffer.length == 0) {
                return;
            }
            // decodeByteArray returns null for bytes it cannot decode, and the store step below
            // then skips the result.
            Bitmap bitmap = BitmapFactory.decodeByteArray(handler.photoBuffer, 0, handler.photoBuffer.length);
            // the list may have moved to another page meanwhile: then this photo is dropped
            if (bitmap != null && owner.pictures == target && position < target.length && owner.activity != null) {
                target[position] = bitmap;
                // Views may be changed only on the main thread, so the display step is posted
                // there.
                owner.activity.runOnUiThread(new LoadImageRunnable(this));
            }
        }
    }
}
