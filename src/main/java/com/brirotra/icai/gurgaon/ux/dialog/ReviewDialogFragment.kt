/*
 * Collects a review for one event and posts it through the presenter's addReview, together with
 * the user id kept in the session. The event id and list position come in as arguments built by
 * instance and are read in onCreate. The listener is either set directly by instance or, after
 * recreation, taken from the parent fragment. On a success response, the listener receives the
 * saved position and the dialog closes; otherwise the dialog stays open showing the server's
 * message.
 */
package com.brirotra.icai.gurgaon.ux.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.fragment.PastEventListener
import com.brirotra.icai.gurgaon.ux.mvp.model.AddReviewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

/**
 * Sends the user's review of a past event. On success the listener is told which list item to
 * update.
 */
class ReviewDialogFragment : SagDialogFragment() {

    companion object {
        /**
         * The position and event id go into the arguments bundle so they survive recreation. The
         * listener is only a field, so it is lost then.
         */
        fun instance(position: Int, eventId: String, listener: PastEventListener): ReviewDialogFragment {
            val fragment = ReviewDialogFragment()
            val bundle = Bundle()
            bundle.putInt("POSITION", position)
            bundle.putString("EVENT_ID", eventId)
            fragment.arguments = bundle
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * -1 stands for no position given; it is what doContinue receives when the argument is
     * missing.
     */
    private var POSITION: Int = -1
    private var EVENT_ID: String = ""

    /**
     * Not kept in the arguments; after recreation the parent fragment (which shows this dialog on
     * its child manager) is used instead.
     */
    private var listener: PastEventListener? = null

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var mEditReview: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            POSITION = it.getInt("POSITION", -1)
            EVENT_ID = it.getString("EVENT_ID") ?: ""
        }
        // Only used when instance did not set a listener. If the parent does not implement
        // PastEventListener, the listener stays null and a success only dismisses the dialog.
        if (listener == null)
            listener = parentFragment as? PastEventListener

        init()
    }

    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditReview = view.findViewById(R.id.edit_review)

        view.findViewById<Button>(R.id.action_submit).setOnClickListener(onClickListener)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v ?: return
            when (v.id) {
                R.id.action_submit -> doReview()
            }
        }
    }

    private fun doReview() {
        mEditReview.error = null
        // Trimmed for the check only, so whitespace alone counts as empty; the untrimmed text is
        // what gets sent.
        if (TextUtils.isEmpty(mEditReview.text.toString().trim())) {
            mEditReview.error = "Required"
            return
        }

        val map = HashMap<String, String>()
        // Falls back to "" when no user id is stored.
        map["user_id"] = preference.get(Constant.Pref.User.ID, "")
        map["event_id"] = EVENT_ID
        map["review"] = mEditReview.text.toString()
        presenter.addReview(map)
    }

    override fun onSuccess(response: AddReviewResponseModel) {
        // The server's message is shown for both outcomes; on a false status the dialog stays open
        // for another try.
        response.getMessage()?.let { Utility.toast(requireContext(), it) }
        if (response.isStatus()) {
            // The safe call lets the dialog close even when no listener was found.
            listener?.doContinue(POSITION)
            dismiss()
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Shows the failure text, then closes the progress dialog.
     */
    override fun onFailure(message: String) {
        Utility.toast(requireContext(), message)
        Utility.dismissProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must precede setting the content, so it runs while the dialog is being built.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The window fills the screen with a transparent background, matching the other
            // dialogs.
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
