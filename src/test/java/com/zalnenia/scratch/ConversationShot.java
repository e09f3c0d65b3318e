package com.zalnenia.scratch;

import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.ConversationActivityTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationShot {
    @Test
    public void shot() throws Exception {
        ConversationActivityTest f = new ConversationActivityTest();
        f.chatWithFriend();
        String id = BbmdsModel.lastPathSegment(f.chat);
        ConversationActivityTest.core.deliverMessage(f.friend, "are you there?");
        ConversationActivityTest.core.deliver("ephemeralMetaData", json("id", "em" + f.n, "timeout", 5));
        ConversationActivityTest.core.deliverMessage(f.friend, "x");
        idle();
        ConversationActivityTest.core.deliver("message", json("conversationUri", f.chat, "conversationId", id, "messageId", 3, "type", "Text", "messageState", "",
                "data", json("ephemeralMetaDataId", "em" + f.n, "message", "secret")));
        ConversationActivity a = ConversationActivityTest.open(f.chat);
        ((TextView) a.findViewById(R.id.message_input)).setText("hello Ann");
        a.findViewById(R.id.send_button).performClick();
        idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/conversation.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
