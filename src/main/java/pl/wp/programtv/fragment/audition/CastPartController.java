/*
 * Fills the programme's cast list. The constructor sets up a RecyclerView with a CastAdapter, then
 * builds the list: the director first, if there is one, followed by actors parsed from the cast
 * string. The cast string is split by a pattern, and each non-empty piece is read as
 * comma-separated "Actor (Role)" entries. When nothing is found, the whole cast section is hidden.
 */
package pl.wp.programtv.fragment.audition;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Pattern;

import pl.wp.programtv.adapters.CastAdapter;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

public class CastPartController {
    RecyclerView recyclerView;
    CastAdapter adapter;
    LinearLayoutManager layoutManager;

    public CastPartController(View rootView, Program program, AuditionFragment fragment) {
        setupRecycler(rootView, fragment);
        loadCast(rootView, program, fragment);
    }

    private void setupRecycler(View rootView, AuditionFragment fragment) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.program_cast_part_recycler_view);
        // Nested scrolling is off so the list moves with the enclosing scroll view rather than
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CastAdapter();
        layoutManager = new LinearLayoutManager(fragment.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadCast(View rootView, Program program, AuditionFragment fragment) {

        ArrayList<CastAdapter.CastMember> actors = new ArrayList<>();
        addDirector(program, fragment, actors);
        String[] sections = parseCast(program.getCast());

        for (String section : sections) {
            if(!section.isEmpty()){
                parseCastNames(actors, section);
            }
        }
        // The adapter receives the list even when it is empty; only the section's visibility
        // depends on the count.
        adapter.setItems(actors);
        if(actors.isEmpty()){
            rootView.findViewById(R.id.program_cast_part).setVisibility(View.GONE);
        }
    }

    private void addDirector(Program program, AuditionFragment fragment, ArrayList<CastAdapter.CastMember> actors) {
        // The director is added first and flagged true, unlike actors; an empty director string
        // adds nothing.
        if(!program.getDirector().isEmpty()) {
            CastAdapter.CastMember director = new CastAdapter.CastMember(program
                    .getDirector(), fragment.getString(R.string.str_director), true);
            actors.add(director);
        }
    }

	// Reads entries of the form "Actor (Role), Actor (Role)" one after another
	private void parseCastNames(ArrayList<CastAdapter.CastMember> actors, String remaining) {
		// Worked example: "Jan Kowalski (Hamlet), Anna Nowak (Ofelia)" has "(" at 13 and "," at
		// 21, giving actor "Jan Kowalski" and role substring(14, 20) = "Hamlet", since the comma
		// index minus one drops the ")". The rest, "Anna Nowak (Ofelia)", has no comma, so its
		// role runs to length minus one, again dropping the bracket. A piece without "(" ends the
		// loop. Any exception, such as an out-of-range substring, is logged and stops parsing, and
		// the entries already added are kept.
		try {
			String nextMember = "";
			do {
				String actor = "";
				String role = "";
				int openBracteIndex = remaining.indexOf('(');
				int comaIndex = remaining.indexOf(',');
				if (openBracteIndex != -1) {
					if (comaIndex != -1) {
						actor = remaining.substring(0, openBracteIndex).trim();
						role = remaining.substring(openBracteIndex + 1, comaIndex - 1).trim();
						nextMember = remaining.substring(comaIndex + 1, remaining.length()).trim();
					} else {
						actor = remaining.substring(0, openBracteIndex).trim();
						role = remaining.substring(openBracteIndex + 1, remaining.length() - 1).trim();
						nextMember = "";
					}
					CastAdapter.CastMember castMember = new CastAdapter.CastMember(actor, role, false);
					actors.add(castMember);
				} else {
					nextMember = "";
				}
				remaining = nextMember;
			} while (!nextMember.isEmpty());
		} catch (Exception e) {
			Log.d("ProgramCastPart", "Something wrong with regex -> just skip");
		}

	}

    /**
     * The split drops the pattern's matches and returns the text between them; empty pieces are
     * skipped by the caller.
     */
    private String[] parseCast(String cast) {
        Pattern pattern = Pattern.compile("(\\\\w+([\\\\.]*\\\\s\\\\w+)*)(\\\\s*\\\\((\\\\w+([\\\\,,\\\\.]*\\\\s\\\\w+)*)\\\\)){1}");
        return pattern.split(cast);
    }

}
