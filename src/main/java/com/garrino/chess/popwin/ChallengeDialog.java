/*
 * Shows the end-game challenge picker: four chapter buttons per page, a list of 225 level entries
 * for the chosen chapter and a success count. setupViews opens on the page of
 * BoardLayout.defaultChapter. setPage relabels the buttons and reselects the current chapter when
 * it is on that page. selectChapter repaints the button backgrounds and calls loadLevels, which
 * rebuilds the item list and its adapter. Level results come from static fields in BoardLayout,
 * and paging, chapter clicks and scrolling go to the listener objects created with this dialog.
 */
package com.garrino.chess.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.MainActivity;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

import java.util.ArrayList;

/**
 * Four chapter buttons per page for chapters 0 to 15, with 225 levels each. Chapters above
 * BoardLayout.unlockedChapter are highlighted and cannot be opened.
 */
public final class ChallengeDialog extends Dialog {
    MainActivity mainActivity;
    ListView listView;
    private ChapterListAdapter adapter = null;
    /**
     * Shared with each adapter that loadLevels creates; holds one Boolean per level, true when
     * that level is passed.
     */
    private ArrayList items = new ArrayList();
    /**
     * Reused across pages; chapter c always sits on button c % 4.
     */
    Button[] chapterButtons = new Button[4];
    private TextView infoView;
    /**
     * The selected chapter, which may lie on a different page than currentPage after paging.
     */
    int currentChapter;
    int currentPage;

    private PageChooserClickListener clickListener = new PageChooserClickListener(this);
    ChapterClickListener itemListener = new ChapterClickListener(this);

    public ChallengeDialog(Context context) {
        super(context, R.style.MyDialog);
        mainActivity = (MainActivity) context;
    }

    private void setupViews() {
        setContentView(R.layout.pop_eg_chooser);
        GameUiUtils.applyAbsoluteLayout(
                (LinearLayout) findViewById(R.id.pop_eg_chooser_win), 7,
                BoardLayout.smallMargin + BoardLayout.tinyMargin);
        chapterButtons[0] = (Button) findViewById(R.id.pop_eg_chooser_btn0);
        chapterButtons[1] = (Button) findViewById(R.id.pop_eg_chooser_btn1);
        chapterButtons[2] = (Button) findViewById(R.id.pop_eg_chooser_btn2);
        chapterButtons[3] = (Button) findViewById(R.id.pop_eg_chooser_btn3);
        listView = (ListView) findViewById(R.id.pop_eg_chooser_listview);
        listView.setOnScrollListener(new ChapterListScrollListener(this));

        infoView = (TextView) findViewById(R.id.pop_eg_chooser_info);

        for(Button button : chapterButtons) {
            button.setOnClickListener(clickListener);
        }
        TextStyles.applyStyle(infoView, (byte) 4);
        TextStyles.setStyledText((TextView) findViewById(R.id.pop_eg_chooser_title), (byte) 0, "残局挑战");
        TextStyles.setStyledText((Button) findViewById(R.id.pop_eg_chooser_cancel), (byte) 3, "取消");
        TextStyles.setStyledText((Button) findViewById(R.id.pop_eg_chooser_nxt), (byte) 3, "挑战");

        findViewById(R.id.pop_eg_chooser_pre).setOnClickListener(clickListener);
        findViewById(R.id.pop_eg_chooser_nxt).setOnClickListener(clickListener);
        findViewById(R.id.pop_eg_chooser_cancel).setOnClickListener(clickListener);

        // Starts on chapter defaultChapter and its page: chapter 6 opens page 1, which shows
        // chapters 4 to 7.
        currentChapter = BoardLayout.defaultChapter;
        currentPage = currentChapter / 4;
        setPage(currentPage);
    }

    /**
     * Maps chapter numbers 0 to 15 to one-based volume labels, so chapter 0 is shown as volume
     * one.
     */
    private String toChineseChapter(int chapter) {
        String cn = "";
        switch (chapter) {
            case 0: cn = "卷一"; break;
            case 1: cn = "卷二"; break;
            case 2: cn = "卷三"; break;
            case 3: cn = "卷四"; break;
            case 4: cn = "卷五"; break;
            case 5: cn = "卷六"; break;
            case 6: cn = "卷七"; break;
            case 7: cn = "卷八"; break;
            case 8: cn = "卷九"; break;
            case 9: cn = "卷十"; break;
            case 10: cn = "卷十一"; break;
            case 11: cn = "卷十二"; break;
            case 12: cn = "卷十三"; break;
            case 13: cn = "卷十四"; break;
            case 14: cn = "卷十五"; break;
            case 15: cn = "卷十六"; break;
        }
        return cn;
    }

    /**
     * Does nothing before the first loadLevels, when no adapter exists; afterwards it empties the
     * shared list and refreshes the view, leaving items.size() at 0.
     */
    private void clearItems() {
        if (adapter != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the chapter equal to unlockedChapter reads per-level results; earlier chapters count
     * all 225 levels as done.
     */
    private void loadLevels(int chapter) {
        int successCount = 0;
        items.clear();
        if (chapter == BoardLayout.unlockedChapter) {
            // one bit per level, most significant bit first
            int bits = BoardLayout.passedLevelBits[0];
            // The 225 levels span eight ints: words 0 to 6 hold 32 levels each, and word 7
            // supplies only its top bit, for level 224. Level 33, for example, reads word 1 and
            // shifts right by 30.
            for (int i = 0; i < 225; i++) {
                int innerPos = i % 32;
                if (innerPos == 0)
                    bits = BoardLayout.passedLevelBits[i / 32];
                if (((bits >>> (31 - innerPos)) & 1) != 0) {
                    items.add(true);
                    successCount++;
                } else {
                    items.add(false);
                }
            }
        } else {
            for (int i = 0; i < 225; i++) {
                items.add(true);
            }
            successCount = 225;
        }

        infoView.setText("挑战成功:" + successCount + "/225");
        // A fresh adapter is built on every load rather than notifying the old one.
        adapter = new ChapterListAdapter(this, LayoutInflater.from(mainActivity), items);
        listView.setAdapter(adapter);
        // Scrolls so the entry at position 2 sits 20 pixels below the top edge of the list.
        listView.setSelectionFromTop(2, 20);
    }

    /**
     * The local chapter walks this page's four chapters, so page 2 gives 8 to 11, while the
     * field keeps the selected chapter. The list is cleared first so selectChapter reloads that
     * chapter even though it is unchanged.
     */
    final void setPage(int page) {
        this.currentPage = page;
        clearItems();
        int chapter = page * 4;
        // Stays on screen until a chapter on this page is loaded; a page without the selected
        // chapter keeps this zero count.
        infoView.setText("挑战成功:0/225");
        for (Button btn : chapterButtons) {
            btn.setText(toChineseChapter(chapter));
            // Chapters past unlockedChapter get the highlight style and never trigger selectChapter
            // here.
            if (chapter > BoardLayout.unlockedChapter) {
                TextStyles.applyHighlightStyle(btn, (byte) 3, true);
                btn.setBackgroundResource(R.drawable.btn_egchooser);
            } else {
                TextStyles.applyStyle(btn, (byte) 3);
                btn.setBackgroundResource(R.drawable.btn_egchooser);
                if (chapter == this.currentChapter) {
                    selectChapter(this.currentChapter);
                }
            }
            chapter++;
        }
    }

    final void selectChapter(int chapter) {
        // An empty list marks the current chapter as not loaded, so it passes here even when
        // unchanged; tapping the chapter that is already loaded does nothing.
        if (this.currentChapter != chapter || items.size() == 0) {
            if (chapter > BoardLayout.unlockedChapter) {
                // The toast names the chapter that must be finished first, taken from
                // unlockedChapter.
                String hint = "您需要先完成" + toChineseChapter(BoardLayout.unlockedChapter) + "!";
                Toast.makeText(mainActivity, hint, Toast.LENGTH_LONG).show();
            } else {
                // This currentChapter is the field, so the previous chapter's button is reset
                // before the new one is marked.
                getChapterButton(currentChapter).setBackgroundResource(R.drawable.btn_egchooser);
                getChapterButton(chapter).setBackgroundResource(R.drawable.btn_egchooser_selected);
                this.currentChapter = chapter;
                loadLevels(this.currentChapter);
            }
        }
    }

    /**
     * Uses the slot on the page only, so a chapter on another page maps to the button at the same
     * slot here, for example chapter 5 to slot 1.
     */
    private final Button getChapterButton(int chapter) {
        return chapterButtons[chapter % 4];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before fitDialogToScreen sizes the window.
        setupViews();
        GameUiUtils.fitDialogToScreen(this);
    }
}
