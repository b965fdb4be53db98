/*
 * Key made of a name alone, or of name, group and detail together. equals and hashCode agree, so
 * equal keys always give equal hash codes.
 */
package unnamed;

/**
 * 记录主键(name+group+detail)
 */
public class NamedKey {
    public String name;// 主键
    public String group;// 主键组
    public String detail;// 主键细节

    public NamedKey(String name) {
        this.name = name;
    }

    public NamedKey(String name, String group, String detail) {
        this.name = name;
        this.group = group;
        this.detail = detail;
    }

    /**
     * 关键字比较
     */
    public boolean equals(Object t) {
        // When neither key has a group, only name counts. When this key has a group, all three
        // fields must match and this.detail must not be null. A grouped key never equals a
        // name-only key, in either direction.
        if (t instanceof NamedKey) {
            NamedKey key = (NamedKey) t;
            if (group == null && key.group == null) {
                return name.equals(key.name);
            } else if (group != null) {
                return name.equals(key.name) && group.equals(key.group) && detail.equals(key.detail);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Mirrors equals: name-only keys hash by name, and grouped keys XOR all three hashes.
        return group == null ? name.hashCode() : name.hashCode() ^ group.hashCode() ^ detail.hashCode();
    }

    public String toString() {
        // Null parts are printed as null, so new NamedKey("a") gives a:null:null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(name);
        buffer.append(":");
        buffer.append(group);
        buffer.append(":");
        buffer.append(detail);
        return buffer.toString();
    }

}
