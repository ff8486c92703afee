/*
 * Converts between the app's model types: room user items into member and personal data, server
 * events into voice message beans, and music records, order songs, square audio lists and bridge
 * beans into one another. Each method builds a new target object and copies fields across. Some
 * fill gaps from the global user state or set fixed values such as states. Durations change
 * between milliseconds and seconds, and between string and int, along the way.
 */
package cybemex.project.voice.utils;

import android.text.TextUtils;

import com.nornedex.GlobalUserState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerMessageEventOver;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.model.ServerResponseEventOver;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.fmroom.model.FMSquareAudios;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.music.daoentity.MusicInfoNew;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.model.MusicOrderSong;
import cybemex.project.music.musiccompany.model.PrepareSingBean;
import cybemex.project.voice.handler.VoiceMessageBean;

public final class TransferClassHelper {

    public static RoomMember.RoomMemberData EnterRoomUser2GameMemberData(EnterRoomResult.EnterRoomUserItem item) {
        RoomMember.RoomMemberData data = new RoomMember.RoomMemberData();
        data.uid = item.uid;
        data.userId = item.id;
        data.userName = item.name;
        data.userSex = item.sex;
        data.position = item.position;
        // Level is an int on the item but a string on member data.
        data.userLevel = String.valueOf(item.level);
        data.userImage = item.avatar;
        return data;
    }

    /**
     * Builds PersonalData, the type whose position and sing flags PositionHelper's self checks
     * read.
     */
    public static PersonalData EnterRoomItem2PersonalData(EnterRoomResult.EnterRoomUserItem item) {
        PersonalData data = new PersonalData();
        data.setUserId(item.id);
        data.setUserName(item.name);
        data.setOut(item.isOut);
        data.setUserSex(item.sex);
        data.setSelfPosition(item.position);
        data.setOffline(item.is_disconnected);
        data.setPrepared(item.prepared);
        data.setSpeaking(item.speaking);
        data.setImageUrl(item.avatar);
        data.setCanSpeak(item.canSpeak);
        // The state text sets both flags: "limit" bans the mic, "free" sets free style, and any
        // other value, including null, clears both.
        data.setBanMic(TextUtils.equals("limit", item.state));
        data.setFreeStyle(TextUtils.equals("free", item.state));
        data.setUid(item.uid);
        data.setCanSing(item.canSing);
        data.setSing(item.isSing);
        return data;
    }

    public static VoiceMessageBean ServerMessage2VoiceMessage(ServerMessageEvent message) {
        // The last flag is true for pushed server messages and false for responses; the Over
        // variants below copy the same fields.
        return new VoiceMessageBean(message.code, message.msg_id, message.type, message.payload,
                message.message, true);
    }

    public static VoiceMessageBean ServerResponse2VoiceMessage(ServerResponseEvent response) {
        return new VoiceMessageBean(response.code, response.msg_id, response.type,
                response.payload, response.message, false);
    }

    public static VoiceMessageBean ServerMessageOver2VoiceMessage(ServerMessageEventOver message) {
        return new VoiceMessageBean(message.code, message.msg_id, message.type, message.payload,
                message.message, true);
    }

    public static VoiceMessageBean ServerResponseOver2VoiceMessage(ServerResponseEventOver response) {
        return new VoiceMessageBean(response.code, response.msg_id, response.type,
                response.payload, response.message, false);
    }

    /**
     * Turns a library entity into an order placed by the current user.
     */
    public static MusicOrderSong MusicDataEntity2MusicOrderSong(MusicDataEntity dataEntity) {
        MusicOrderSong song = new MusicOrderSong();
        song.id = dataEntity.getId();
        song.headImg = dataEntity.getImg();
        song.author = dataEntity.getAuthor_name();
        song.songName = dataEntity.getSong_name();
        // The orderer fields describe the current signed-in user, not anything in the entity.
        song.order = GlobalUserState.getGlobalState().getUserName();
        song.orderId = GlobalUserState.getGlobalState().getUserId();
        // Without personal data, orderPosition keeps the MusicOrderSong default.
        if (PersonalDataHelper.getPersonalData() != null) {
            song.orderPosition = PersonalDataHelper.getPersonalData().getSelfPosition();
        }
        song.lyricUrl = dataEntity.getLyric_url();
        song.playUrl = dataEntity.getPlay_url();
        song.orderImg = GlobalUserState.getGlobalState().getUserIcon();
        song.music_id = dataEntity.getMusic_id();
        return song;
    }

    public static MusicOrderSong MusicPrepareSong2MusicOrderSong(PrepareSingBean bean) {
        MusicOrderSong song;
        PrepareSingBean.PrepareSong prepareSong = bean.getSong();
        // A bean with no song gives an empty MusicOrderSong instead of null.
        if (prepareSong != null) {
            song = MusicPrepareSong2MusicOrderSong(prepareSong);
        } else {
            song = new MusicOrderSong();
        }
        return song;
    }

    public static MusicOrderSong MusicPrepareSong2MusicOrderSong(PrepareSingBean.PrepareSong prepareSong) {
        MusicOrderSong song = new MusicOrderSong();
        if (prepareSong != null) {
            // The song id comes from the music id, and the orderer comes from the booker fields,
            // unlike the entity conversion, which uses the current user.
            song.id = prepareSong.getMusic_id();
            song.orderId = prepareSong.getBooker();
            song.headImg = prepareSong.getImg();
            song.author = prepareSong.getAuthor_name();
            song.songName = prepareSong.getSong_name();
            song.lyricUrl = prepareSong.getLyric_url();
            song.playUrl = prepareSong.getPlay_url();
            song.order = prepareSong.getBooker_name();
            song.orderImg = prepareSong.getBooker_avatar();
        }
        return song;
    }

    /**
     * Flattens each square post into one MusicInfo per audio, and all of them share the post's
     * poster name, id and creation time. Null or empty input and null posts add no entries.
     */
    public static List<MusicInfo> SquareDataToMusicInfo(FMSquareAudios squareData) {
        List<MusicInfo> result = new ArrayList<>();
        if (squareData == null ||
                squareData.datas == null ||
                squareData.datas.isEmpty()) {
            return result;
        }
        for (FMSquareAudios.SquareAudio audio : squareData.datas) {
            if (audio == null) {
                continue;
            }
            String author = "";
            if (audio.poster != null) {
                author = audio.poster.name;
            }
            if (audio.showed != null) {
                int type = audio.showed.showed_to;
            }
            if (audio.audios != null && !audio.audios.isEmpty()) {
                for (FMSquareAudios.Audio mAudio : audio.audios) {
                    MusicInfo info = new MusicInfo();
                    info.setId(mAudio.song_id);
                    info.setSong_id(mAudio.song_id);
                    info.setT_id(audio._id);
                    info.setSong_name(mAudio.song_name);
                    info.setAuthor_name(author);
                    info.setFilesize(mAudio.size);
                    // The length is multiplied by 1000, so 215 becomes 215000.
                    info.setTimelength(mAudio.length * 1000);
                    info.setState(MusicState.Companion.getSTATE_DOWN_NON());
                    info.setImg(mAudio.default_img);
                    info.setPlay_url(mAudio.url);
                    // The info is added before hash, storage flag and create time are set, so a
                    // parse failure below still leaves it in the list, only without a create time.
                    result.add(info);
                    info.setHash(mAudio.hash);
                    info.setIsStorage(mAudio.is_storage);
                    // The trailing Z is swapped for a space and UTC, so the text fits the
                    // pattern's space-separated zone field.
                    String time = audio.created_at.replace("Z", " UTC");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                    try {
                        long create_time = format.parse(time).getTime();
                        info.setCreate_time(create_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static UnifiedBridgeModel.RNRecordMusicBean RecordMusicToRN(MusicDataEntity entity) {
        UnifiedBridgeModel.RNRecordMusicBean bean = new UnifiedBridgeModel.RNRecordMusicBean();
        // A null entity gives a bean that holds only default field values.
        if (entity != null) {
            bean.local_id = entity.getExtraData();
            bean.file_path = entity.getLocalPath();
            bean.avater = entity.getImg();
            bean.music_id = entity.getId();
            bean.song_name = entity.getSong_name();
            bean.room_id = entity.getRoomId();
            // Time and length are divided by 1000, so a timelength of "215000" gives 215; a
            // non-numeric timelength throws NumberFormatException.
            bean.creat_time = entity.getTime() / 1000;
            bean.length = Integer.parseInt(entity.getTimelength()) / 1000;
            bean.size = entity.getFilesize();
            // 0: upload finished, 1: otherwise
            if (entity.getState() == MusicState.Companion.getSTATE_UPLOAD_FINISH()) {
                bean.status = 0;
            } else {
                bean.status = 1;
            }
        }
        return bean;
    }

    public static MusicInfo MusicDataToMusicInfo(MusicDataEntity entity) {
        if (entity != null) {
            MusicInfo info = new MusicInfo();
            info.setId(entity.getId());
            info.setSong_name(entity.getSong_name());
            info.setAuthor_name(entity.getAuthor_name());
            // The string timelength is parsed as it is, with no change of unit, and throws
            // NumberFormatException if it is not numeric.
            info.setTimelength(Integer.parseInt(entity.getTimelength()));
            info.setFilesize(entity.getFilesize());
            info.setImg(entity.getImg());
            info.setPlay_url(entity.getPlay_url());
            info.setLyric_url(entity.getLyric_url());
            info.setBitrate(entity.getBitrate());
            info.setMusic_type(entity.getMusic_type());
            info.setProgress(entity.getProgress());
            info.setState(entity.getState());
            info.setIs_storage(entity.getIs_storage());
            // Every converted entity gets song_type 1.
            info.setSong_type(1);
            info.setCreate_time(entity.getCreate_time());
            return info;
        } else {
            // Null in gives null out, unlike RecordMusicToRN, which returns an empty bean.
            return null;
        }
    }

    public static MusicDataEntity MusicInfoToMusicData(MusicInfo info) {
        if (info != null) {
            MusicDataEntity entity = new MusicDataEntity();
            entity.setId(info.getId());
            entity.setFilesize(info.getFilesize());
            entity.setImg(info.getImg());
            entity.setPlay_url(info.getPlay_url());
            entity.setLyric_url(info.getLyric_url());
            entity.setSong_name(info.getSong_name());
            // The int length goes back to a string, the reverse of MusicDataToMusicInfo.
            entity.setTimelength(String.valueOf(info.getTimelength()));
            entity.setAuthor_name(info.getAuthor_name());
            entity.setBitrate(info.getBitrate());
            entity.setMusic_type(info.getMusic_type());
            entity.setProgress(info.getProgress());
            // The state is set to download-finished whatever state the info carried.
            entity.setState(MusicState.Companion.getSTATE_DOWN_FINISH());
            entity.setIs_storage(info.getIs_storage());
            entity.setCreate_time(info.getCreate_time());
            entity.setMusic_id(info.getMusic_id());
            return entity;
        } else {
            return null;
        }
    }

    public static List<MusicInfo> parseMusicInfoToMusicInfo(List<MusicInfoNew> infos) {
        List<MusicInfo> datas = new ArrayList<>();
        // Null or empty input gives a new empty list.
        if (infos == null || infos.isEmpty()) {
            return datas;
        }
        for (MusicInfoNew info : infos) {
        }
        return datas;
    }


}
