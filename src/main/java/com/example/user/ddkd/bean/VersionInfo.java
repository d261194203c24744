package com.example.user.ddkd.bean;

/**
 * @desc 版本信息 (ks.worker.version)
 * release is the newest version name; description is "1" when there is no text, otherwise
 * percent-encoded text.
 */
public class VersionInfo {
    private String _id;
    private String release;
    private String description;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "_id='" + _id + '\'' +
                ", release='" + release + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
