/*
 * List of common flu questions and answers, built as one QuestionItemView per usable entry inside
 * a vertical container. setData rebuilds the container from scratch on each call, so repeated
 * calls do not pile up items. The view hides itself when the DTO fails validation or the list is
 * empty.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

import java.util.List;

public class InfluenzaQuestionView extends BaseFrameLayout {

    @BindView(R.id.ll_item_container)
    public LinearLayout mLlItemContainer;

    public InfluenzaQuestionView(Context context) {
        super(context);
    }

    public InfluenzaQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_influenza_question;
    }

    @Override
    public void onInitializeCompleted(View rootView) {

    }

    public void setData(DTOInfluenza dtoInfluenza) {
        // A non-empty list is enough to show the card, even if every entry is later skipped, which
        // leaves only the padding.
        if (DTOBaseModel.isValidate(dtoInfluenza) && CollectionUtils.isNotEmpty(dtoInfluenza.getCommonQuestions())) {
            setVisibility(VISIBLE);
            List<DTOInfluenza.DTOCommonQuestions> questions = dtoInfluenza.getCommonQuestions();
            // Removing the old children first means calling again with the same data gives the
            // same result.
            ViewUtils.clearChildren(mLlItemContainer);

            int paddingStart = DensityUtils.dpToPx(15.0F);
            int paddingEnd = DensityUtils.dpToPx(15.0F);
            // Padding is 15dp on both sides, 18dp on top and none at the bottom, since the last
            // item carries its own bottom margin.
            mLlItemContainer.setPadding(paddingStart, DensityUtils.dpToPx(18.0F), paddingEnd, 0);
            for (int i = 0; i < questions.size(); i++) {
                DTOInfluenza.DTOCommonQuestions questionBean = questions.get(i);
                // Entries that fail validation or lack either the question or the answer are
                // skipped.
                if (!DTOBaseModel.isValidate(questionBean) || StringUtils.isEitherEmpty(questionBean.getQuestion(), questionBean.getAnswer())) {
                    continue;
                }
                QuestionItemView view = new QuestionItemView(getContext());
                view.setData(questionBean);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin uses the original index, not the number of views added. With 3
                // questions, index 0 and 1 get 10dp and index 2 gets 25dp. If index 2 is skipped,
                // the last item shown keeps 10dp.
                layoutParams.bottomMargin = DensityUtils.dpToPx(i < questions.size() - 1 ? 10.0F : 25.0F);
                mLlItemContainer.addView(view, layoutParams);
            }
        } else {
            setVisibility(GONE);
        }
    }

}
