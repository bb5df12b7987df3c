/*
 * Answers timed cue lookups for a fixed subtitle whose storage shape depends on kind. Each method
 * switches on kind and casts both fields to match, so arguments that don't fit the kind fail with
 * ClassCastException. Lookups use binary search, so event times must be sorted ascending, and the
 * cues must be indexed in parallel with those times.
 */
package subtitle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public final class StaticSubtitle implements Subtitle {
	public final int kind;
	public final Object cues;
	public final Object eventTimes;

	// Kind 0 holds a list of cue lists and a list of event times; any other kind holds
	// a cue array and an event time array.
	public StaticSubtitle(int kind, Object cues, Object eventTimes) {
		this.kind = kind;
		this.cues = cues;
		this.eventTimes = eventTimes;
	}
	
	@Override
	public final int getEventTimeCount() {
		switch (this.kind) {
		default: {
			return ((long[])this.eventTimes).length;
		}

		case 0: {
			return ((List<Object>) this.eventTimes).size();
		}
	}
	}
	
	@Override
	public final long getEventTime(int index) {
		switch (this.kind) {
			default: {
				// The index must lie in the range from 0 up to, but not including, the event
				// count.
				Assertions.checkArgument(index >= 0);
				Assertions.checkArgument(index < ((long[]) this.eventTimes).length);
				final long[] timesUs = (long[])this.eventTimes;
				return timesUs[index];
			}
		
			case 0: {
				Assertions.checkArgument(index >= 0);
				Assertions.checkArgument(index < ((List<Object>) this.eventTimes).size());
				return (Long) ((List<Object>) this.eventTimes).get(index);
			}
		}
		
	}
	
	@Override
	public final int getNextEventTimeIndex(final long timeUs) {
		switch (this.kind) {
			default: {
				final long[] timesUs = (long[])this.eventTimes;
				// Finds the first time strictly after timeUs. With times 0, 1000 and 2000 and a
				// timeUs of 1000, this gives 2, and anything past the last time gives the length,
				// which becomes INDEX_UNSET.
				final int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
				return index < timesUs.length ? index : C.INDEX_UNSET;
			}
		
			case 0:{
				final List<Long> eventTimes = (List<Long>)this.eventTimes;
				final int index = Util.binarySearchCeil(eventTimes, timeUs, /* inclusive= */ false, /* stayInBounds= */ false);
				return index < eventTimes.size() ? index : C.INDEX_UNSET;
			}
		}
	}

  @Override @SuppressWarnings("unchecked")
  public final List<Cue> getCues(final long timeUs) {
    switch (this.kind) {
      default: {
        final long[] timesUs = (long[])this.eventTimes;
        // Takes the last time at or before timeUs, so a cue stays current until the next event.
        // With times 0, 1000 and 2000 and a timeUs of 1500, this picks 1, and a time before the
        // first gives -1.
        final int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
        if (index != -1) {
          final Cue[] cues = (Cue[])this.cues;
          // An entry that is the same object as Cue.EMPTY yields an empty list rather than a list
          // holding it.
          if (cues[index] != Cue.EMPTY) {
            return Collections.singletonList(cues[index]);
          }
        }
        return Collections.emptyList();
      }

      case 0:{
        final int index = Util.binarySearchFloor((List<Long>) this.eventTimes, timeUs, /* inclusive= */ true, /* stayInBounds= */ false);
        // Returns the stored list object itself for the found index.
        return index == -1 ? Collections.emptyList() : ((List<List<Cue>>) this.cues).get(index);
      }

    }
  }

}
