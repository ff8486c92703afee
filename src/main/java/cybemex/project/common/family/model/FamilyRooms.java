/*
 * Holds a list of family rooms; rooms is null until assigned.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyRooms implements Keepable {

    public List<FamilyRoom> rooms;
}
