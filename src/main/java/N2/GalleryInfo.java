package N2;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryInfo {
    public final String path;
    public final String galleryId;
    public final String galleryName;

    public GalleryInfo(String path, String galleryId, String galleryName) {
        this.path = path;
        this.galleryId = galleryId;
        this.galleryName = galleryName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GalleryInfo)) return false;
        GalleryInfo that = (GalleryInfo) other;
        return Intrinsics.areEqual(path, that.path)
                && Intrinsics.areEqual(galleryId, that.galleryId)
                && Intrinsics.areEqual(galleryName, that.galleryName);
    }

    @Override
    public int hashCode() {
        // Every field must be non-null here, or hashCode throws NullPointerException.
        int result = path.hashCode();
        // Fields are folded in order as 31 * previous + next. For hashes 1, 2 and 3 this gives
        // (31*1 + 2)*31 + 3 = 1026, so the field order changes the result.
        result = 31 * result + galleryId.hashCode();
        result = 31 * result + galleryName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GalleryInfo(path=");
        sb.append(path);
        sb.append(", galleryId=");
        sb.append(galleryId);
        sb.append(", galleryName=");
        sb.append(galleryName);
        sb.append(")");
        return sb.toString();
    }
}
