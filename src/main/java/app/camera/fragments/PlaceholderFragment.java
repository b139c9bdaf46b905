package app.camera.fragments;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    @Override
    public void onResume() {
        // Throwing null raises a NullPointerException every time this fragment resumes.
        throw null;
    }
}
