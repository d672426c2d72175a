/*
 * Lets the user choose between joining as an existing member and joining as a new member. Each of
 * the two rows opens its own activity. It extends the plain androidx Fragment, not BaseFragment,
 * so it has no toolbar or bottom-bar hooks.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;

public class SelectMemTypeFragment extends Fragment implements View.OnClickListener {

    private View registeredMemView;
    private View nonMemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_memtype, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registeredMemView = view.findViewById(R.id.registered_mem_rl);
        nonMemView = view.findViewById(R.id.new_mem_rl);

        // Both rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        registeredMemView.setOnClickListener(this);
        nonMemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each branch starts a fresh activity; requireContext throws if the fragment is detached,
        // but taps arrive only while its view is shown.
        switch (v.getId()) {
            case R.id.registered_mem_rl:
                startActivity(new Intent(requireContext(), ExistingMemberJoinActivity.class));
                break;
            case R.id.new_mem_rl:
                startActivity(new Intent(requireContext(), JoinMemberActivity.class));
                break;
        }
    }
}
