package com.drarivel.lib.doc;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarivel.lib.doc.databinding.ActivityDocViewBinding;
import com.drarivel.lib.doc.widget.DocView;

import java.util.Map;

/**
 * The document screen McdDocMod.openDoc starts: a header with back and title, the document, and the
 * watermark over it. The extras are those openDoc puts; the codes are DocView's.
 */
public class DocViewActivity extends AppCompatActivity {
    private ActivityDocViewBinding binding;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDocViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvTitle.setText(intent.getStringExtra("INTENT_DOC_TITLE"));
        // WaterMarkView splits its text on every draw, so it gets "" rather than null.
        String watermark = intent.getStringExtra("INTENT_WATERMARK");
        binding.wmInfo.setWaterMark(watermark == null ? "" : watermark);
        binding.dvContent.open(intent.getStringExtra("INTENT_DOC_URL"),
                intent.getIntExtra("INTENT_DOC_TYPE", DocView.TYPE_WEB),
                intent.getIntExtra("INTENT_SOURCE_TYPE", DocView.SOURCE_REMOTE),
                (Map<String, String>) intent.getSerializableExtra("INTENT_URL_HEADER"),
                intent.getIntExtra("INTENT_ENGINE", DocView.ENGINE_NATIVE));
    }

    @Override
    protected void onDestroy() {
        binding.dvContent.release();
        super.onDestroy();
    }
}
