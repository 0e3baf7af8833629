/*
 * Round-trips ParcelVersionedParcel through one Parcel. Nine fields of different types are written
 * under ids 1 to 9 and the parcel is rewound. A new instance then reads them back by id, skipping
 * field 1 and asking for the unwritten id 95. The Note field takes the nested path in a_2, which
 * finds NoteParcelizer as the class named after Note in the same package.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import androidx.versionedparcelable.VersionedParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    /** A nested object, written through its Parcelizer (NoteParcelizer below). */
    public static class Note implements VersionedParcelable {
        int stars;
        String text;
    }

    @Test
    public void fieldsWrittenByIdReadBackByIdIncludingANestedParcel() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        Note note = new Note();
        note.stars = 4;
        note.text = "tasty";
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        out.writeInt(7, 1);
        out.writeString("seven", 2);
        out.writeVersionedParcelable(note, 3);
        out.writeByteArray(new byte[]{1, 2}, 4);
        out.writeByteArray(null, 5);
        out.writeBoolean(true, 6);
        out.writeCharSequence("chars", 7);
        out.writeParcelable(bundle, 8);
        out.writeVersionedParcelable(null, 9);
        // a() closes field 9, the last one opened, as a_2 requires after the final write.
        out.a();

        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        // Field 1 is skipped: reads find their field by id.
        assertEquals("seven", in.readString("none", 2));
        Note read = in.readVersionedParcelable(null, 3);
        assertEquals(4, read.stars);
        assertEquals("tasty", read.text);
        assertArrayEquals(new byte[]{1, 2}, in.readByteArray(null, 4));
        // A null array comes back as null, not as the default, because the field exists.
        assertNull(in.readByteArray(new byte[0], 5));
        assertTrue(in.readBoolean(false, 6));
        assertEquals("chars", in.readCharSequence(null, 7).toString());
        assertEquals("v", in.<Bundle>readParcelable(null, 8).getString("k"));
        // Field 9 holds a null class name, so the read returns null rather than the given Note.
        assertNull(in.readVersionedParcelable(new Note(), 9));
        // A field never written gives the default.
        assertEquals(-1, in.readInt(-1, 95));
        parcel.recycle();
    }
}

/**
 * Top level in app.parcel because a_2 looks for Note's package plus its simple name plus
 * Parcelizer. It calls write(Note, a_2) and read(a_2) by exact signature. Ids 1 and 2 number
 * fields inside the sub-parcel, apart from the outer ids.
 */
class NoteParcelizer {
    public static void write(ParcelVersionedParcelTest.Note note, a_2 parcel) {
        parcel.writeInt(note.stars, 1);
        parcel.writeString(note.text, 2);
    }

    public static ParcelVersionedParcelTest.Note read(a_2 parcel) {
        ParcelVersionedParcelTest.Note note = new ParcelVersionedParcelTest.Note();
        note.stars = parcel.readInt(0, 1);
        note.text = parcel.readString(null, 2);
        return note;
    }
}
