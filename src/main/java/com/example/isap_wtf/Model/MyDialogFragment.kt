package com.example.isap_wtf.Model

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

class MyDialogFragment : DialogFragment() {

    /**
     * This is an instance method. It needs an existing fragment to call on and returns a new one
     * with the "title" argument set.
     */
    fun newInstance(): MyDialogFragment {
        val frag = MyDialogFragment()
        val args = Bundle()
        args.putString("title", "Важно!")
        frag.setArguments(args)
        return frag
    }

    /**
     * Both buttons call mListener!!. The dialog must be shown only after onAttach has stored the
     * host activity as the listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // arguments!! throws if the fragment was created without newInstance, so create it through
        // newInstance.
        val title = arguments!!.getString("title")

        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Вы жертвуете миллион коту")
            .setTitle(title)
            .setPositiveButton("OK"
            ) { dialog, id ->
                mListener!!.onDialogPositiveClick(this)

            }
            .setNegativeButton("Cancel"
            ) { dialog, id ->
                // User cancelled the dialog
                mListener!!.onDialogNegativeClick(this)
            }

        // Create the AlertDialog object and return it
        return builder.create()
    }

    /* The activity that creates an instance of this dialog fragment must
       * implement this interface in order to receive event callbacks.
       * Each method passes the DialogFragment in case the host needs to query it. */
    interface MyDialogListener {
        public fun onDialogPositiveClick(dialog: DialogFragment)
        public fun onDialogNegativeClick(dialog: DialogFragment)
    }

    // Use this instance of the interface to deliver action events
    private var mListener: MyDialogListener? = null

    // Override the Fragment.onAttach() method to instantiate the MyDialogListener
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the MyDialogListener so we can send events to the host
            mListener = activity as MyDialogListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException((activity.toString() + " must implement MyDialogListener"))
        }

    }

}
