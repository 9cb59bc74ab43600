/*
 * Shows the conference's questions in a list sorted by number and opens the vote screen for a
 * tapped question. onCreate prepares a progress dialog builder and an empty adapter. onViewCreated
 * attaches the adapter and click handler, then requests the questions through ConferenceService
 * with this fragment as receiver. The service calls back through startQuery, receive and endQuery,
 * which show the dialog, refill the adapter on the UI thread and dismiss the dialog. Returning
 * from the vote screen sends the same request again.
 */
package com.jalbetix.sberbankconference.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbetix.sberbankconference.ABarActivity;
import com.jalbetix.sberbankconference.ActivityVote;
import com.jalbetix.sberbankconference.R;
import com.jalbetix.sberbankconference.adapter.QuestionsAdapter;
import com.jalbetix.sberbankconference.pojo.PackQuestions;
import com.jalbetix.sberbankconference.pojo.Question;
import com.jalbetix.sberbankconference.service.ConferenceService;
import com.jalbetix.sberbankconference.util.P;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jalbetix.ext.App;
import org.jalbetix.ext.dialogs.ProgressDialogFragment;
import org.jalbetix.ext.rest.IReceiver;
import org.jalbetix.ext.util.Is;

public class FragmentQuestions extends Fragment implements IReceiver {

    private QuestionsAdapter adapter;
    private ABarActivity ma;
    private ProgressDialogFragment.ProgressDialogBuilder pd;
    private PackQuestions questions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ma = (ABarActivity) getActivity();


        // The dialog can be closed neither by back nor by an outside touch, so it stays up until
        // endQuery dismisses it.
        pd = ProgressDialogFragment.createBuilder(App.getAppContext(), ma.getSupportFragmentManager()).setMessage(R.string.msg_progress).setTitle(R.string.lb_update).setCancelableOnTouchOutside(false);
        pd.setCancelable(false);
        // The adapter starts empty; receive fills it once the questions arrive.
        adapter = new QuestionsAdapter(ma, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = (ListView) view.findViewById(R.id.fqList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Question q = (Question) parent.getItemAtPosition(position);
                System.out.println("------" + q.getStatus());
                // The vote screen gets the whole conference and question as extras. Its result is
                // not inspected, because onActivityResult reloads the list in any case.
                Intent i = new Intent(ma, ActivityVote.class);
                i.putExtra(P.PARAM_CONFERENCE, ma.getConference());
                i.putExtra(P.PARAM_QUESTION, q);

                FragmentQuestions.this.startActivityForResult(i, 0);
            }
        });
        // Fetching here means every recreation of the view reloads the questions.
        ConferenceService.getQuestions(ma.getConference(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ConferenceService.getQuestions(ma.getConference(), this);
    }

    @Override
    public void receive(int resultCode, String message, Object obj) {
        if (resultCode == P.RESULT_QUESTIONS) {
            // The pack is stored before posting, and the runnable reads it on the UI thread, where
            // adapter changes must happen.
            questions = (PackQuestions) obj;
            ma.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a null or empty response leaves the list empty.
                    adapter.clear();
                    if (questions != null) {
                        if (!Is.empty(questions.getResponse())) {
                            List<Question> list = new ArrayList<Question>(questions.getResponse().values());
                            // The list is sorted ascending by number, whatever the order of the
                            // response's values; for example, numbers 3, 1, 2 become 1, 2, 3.
                            Collections.sort(list, new Comparator<Question>() {
                                @Override
                                public int compare(Question lhs, Question rhs) {
                                    return lhs.getNumber() - rhs.getNumber();
                                }
                            });
                            adapter.addAll(list);
                        }
                    }
                }
            });
        }
        // A non-empty message is shown whatever the result code.
        if (!Is.empty(message) && ma != null) {
            App.showMessage(ma, message);
        }
    }

    @Override
    public void startQuery(int resultCode) {
        // The dialog is shown and dismissed by result code, pairing each query's start with its
        // end.
        pd.show(ma, resultCode);
    }

    @Override
    public void endQuery(int resultCode) {
        pd.dismiss(ma, resultCode);
    }
}
