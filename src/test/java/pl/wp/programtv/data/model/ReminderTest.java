/*
 * Exercises the reminder, series reminder and rating models on programmes written to the default
 * Realm: each test stores programmes with store, runs the model calls inside transactions, then
 * reads the outcome back through queries. All times come from one now taken per test instance, so
 * a programme at now + 3600 starts an hour after it. The last test checks Program's time
 * arithmetic on fixed numbers.
 */
package pl.wp.programtv.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.wp.programtv.data.db.DbDataProviderTest.json;
import static pl.wp.programtv.data.db.DbDataProviderTest.program;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.data.ws.formatting.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Realm realm = Realm.getDefaultInstance();
    private final long now = TimeUtils.nowSeconds();

    /**
     * Upserts by key, so store can be called twice in one test: the second call in the series test
     * adds programme 4 and leaves 1 to 3 untouched.
     */
    private void store(Program... programs) {
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(json("{'sid':5,'title':'Jedynka'}", Station.class));
            r.copyToRealmOrUpdate(Arrays.asList(programs));
        });
    }

    @Test
    public void aProgrammeHasOneReminderFoundByItsProgramme() {
        store(program(1, "Film", now + 3600, now + 7200, ""), program(2, "Inny", now + 3600, now + 7200, ""));
        realm.executeTransaction(r -> {
            Reminder.create(RuntimeEnvironment.getApplication(), r, 2, 60);
            // Two creates for programme 1: the assertions below expect the later one, 600 seconds
            // ahead, to replace the 300 one rather than sit beside it.
            Reminder.create(RuntimeEnvironment.getApplication(), r, 1, 300);
            Reminder.create(RuntimeEnvironment.getApplication(), r, 1, 600);
        });

        Reminder reminder = realm.where(Reminder.class).equalTo("program.id", 1).findFirst();
        assertEquals(2, realm.where(Reminder.class).count());
        assertEquals(600, reminder.getTimeAhead());
        assertEquals(now + 3600, reminder.getStartTime());
        // Left are 60 (programme 2) and 600 (programme 1), so exactly one is at least 300; a
        // surviving 300 reminder would make this 2.
        assertEquals(1, realm.where(Reminder.class).greaterThanOrEqualTo("timeAhead", 300).count());

        // Deletes by id; programme 2's reminder must remain, so the count drops from 2 to 1.
        realm.executeTransaction(r -> Reminder.delete(RuntimeEnvironment.getApplication(), r, reminder.getId()));
        assertNull(realm.where(Reminder.class).equalTo("program.id", 1).findFirst());
        assertEquals(1, realm.where(Reminder.class).count());
    }

    @Test
    public void aSeriesReminderCoversComingEpisodesOnly() {
        // Programme 1 ended ten minutes ago and programme 3 has another title, so only programme 2
        // here is a coming episode, though the series is created from programme 1's id.
        store(program(1, "Serial", now - 3600, now - 600, ""), program(2, "Serial", now + 600, now + 1800, ""),
                program(3, "Inny", now + 600, now + 1800, ""));
        realm.executeTransaction(r -> SeriesReminder.create(RuntimeEnvironment.getApplication(), r, 1, 120));
        // Stored after the series exists, so only updateRemindersForEpisodes can give it a
        // reminder; the expected total of 2 is programmes 2 and 4.
        store(program(4, "Serial", now + 86400, now + 88000, ""));
        SeriesReminder series = realm.where(SeriesReminder.class).findFirst();
        realm.executeTransaction(r -> SeriesReminder.updateRemindersForEpisodes(RuntimeEnvironment.getApplication(), r, series));

        assertEquals(2, realm.where(Reminder.class).count());
        for (Reminder reminder : realm.where(Reminder.class).findAll()) {
            assertTrue(reminder.isRepeating() && reminder.getProgram().getStartTime() > now);
            assertSame(series, reminder.getSeriesReminder());
            assertEquals(120, reminder.getTimeAhead());
        }

        realm.executeTransaction(r -> SeriesReminder.delete(RuntimeEnvironment.getApplication(), r, "Serial"));
        assertEquals(0, realm.where(Reminder.class).count() + realm.where(SeriesReminder.class).count());
    }

    @Test
    public void favouriteAndNotForMeRateEveryAiringOfTheTitle() {
        store(program(1, "Film", now, now + 60, ""), program(2, "Film", now + 600, now + 660, ""),
                program(3, "Inny", now, now + 60, ""));
        // Rating one airing by id rates both programmes titled Film.
        realm.executeTransaction(r -> Favourite.create(1, r));
        assertEquals(2, realm.where(Program.class).equalTo("userRating", 1).count());

        realm.executeTransaction(r -> {
            // Favourite is removed by title and NotForMe added by id; both Film airings then read
            // -1 while Inny stays 0.
            Favourite.delete("Film", r);
            NotForMe.create(2, r);
        });
        assertEquals(2, realm.where(Program.class).equalTo("userRating", -1).count());
        assertEquals(0, realm.where(Favourite.class).count());
        assertEquals(0, realm.where(Program.class).equalTo("id", 3).findFirst().getUserRating());
    }

    @Test
    public void programTimesAndProgress() {
        Program program = program(1, "Film", 1000, 2000, ",'season':2,'episode':5");
        assertEquals(1000000L, program.getStartTimeInMillis());
        // Start 1000 and end 2000 are seconds: before the start gives 0, at 1250 it is (1250 -
        // 1000) / (2000 - 1000) = 0.25, and past the end it stays 1 rather than 1.5.
        assertEquals(0f, program.getPercentageProgress(900), 0f);
        assertEquals(0.25f, program.getPercentageProgress(1250), 0f);
        assertEquals(1f, program.getPercentageProgress(2500), 0f);
        assertEquals("sezon 2, odc. 5", program.getSeasonAndEpisode());
        assertEquals("", program(2, "Film", 0, 1, "").getSeasonAndEpisode());
    }
}
