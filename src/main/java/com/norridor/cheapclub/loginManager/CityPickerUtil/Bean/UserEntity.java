/*
 * Wraps a display name and a pinyin string as an IndexableEntity; the indexing library reads the
 * name through getFieldIndexBy and writes the name and the pinyin back through the setters.
 */
package com.norridor.cheapclub.loginManager.CityPickerUtil.Bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市选择列表的一项：按名称 nick 的拼音分组排序。
 */
public class UserEntity implements IndexableEntity {

    private String nick;
    private String pinyin;

    public UserEntity(String nick, String pinyin) {
        this.nick = nick;
        this.pinyin = pinyin;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Overwrites the displayed name too, since getNick and the index share the same field.
        this.nick = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
