/*
 * Groups the render messages for the family room screens. Three subclasses carry a list of
 * FamilyRoom, one carries a selection intent and one carries a list of room strings. Each value is
 * set once in its constructor and read through a getter, with no setter. The list-carrying holders
 * have the same shape, so the subclass alone tells a full info list, a settings list and a page of
 * rooms apart.
 */
package com.cybemex.family.render;

import com.cybemex.family.view.intentmodel.FamilyRoomSelectRenderIntent;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.family.model.FamilyRoom;

public class FamilyRoomListViewRenderData implements RenderData {

    public static class FamilyRoomInfoViewRenderData extends FamilyRoomListViewRenderData {

        private List<FamilyRoom> rooms;

        public FamilyRoomInfoViewRenderData(List<FamilyRoom> rooms) {
            this.rooms = rooms;
        }

        public List<FamilyRoom> getRooms() {
            return rooms;
        }
    }

    public static class FamilyForSettingRoomInfoViewRenderData extends FamilyRoomListViewRenderData {

        private List<FamilyRoom> rooms;

        public FamilyForSettingRoomInfoViewRenderData(List<FamilyRoom> rooms) {
            this.rooms = rooms;
        }

        public List<FamilyRoom> getRooms() {
            return rooms;
        }

    }

    public static class FamilyRoomSelectViewRenderData extends FamilyRoomListViewRenderData {

        private FamilyRoomSelectRenderIntent select;

        public FamilyRoomSelectViewRenderData(FamilyRoomSelectRenderIntent select) {
            this.select = select;
        }

        /**
         * Returns the same intent object that was given to the constructor.
         */
        public FamilyRoomSelectRenderIntent getSelectRoom() {
            return select;
        }
    }

    public static class FamilyRoomFinishRenderData extends FamilyRoomListViewRenderData {

        /**
         * Typed as ArrayList<String>, unlike the FamilyRoom lists held by the sibling classes.
         */
        private ArrayList<String> rooms;

        public FamilyRoomFinishRenderData(ArrayList<String> rooms) {
            this.rooms = rooms;
        }

        public ArrayList<String> getRooms() {
            return rooms;
        }
    }

    /**
     * Same shape as FamilyRoomInfoViewRenderData; only its class marks the rooms as one page.
     */
    public  static class  FamilyRoomPageRenderData extends  FamilyRoomListViewRenderData{
        private List<FamilyRoom> rooms;

        public FamilyRoomPageRenderData(List<FamilyRoom> rooms) {
            this.rooms = rooms;
        }


        public List<FamilyRoom> getRooms() {
            return rooms;
        }
    }
}
