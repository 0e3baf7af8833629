package app.screens;

import c.p.p;
import c.p.x;

import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

/**
 * Holds member data; nothing in this class assigns it a value.
 */
public class MemberViewModel extends x {

    public p<MemberData> member = new p<>();
}
