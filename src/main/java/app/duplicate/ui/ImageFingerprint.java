/*
 * Immutable value holding two 64-bit hashes of an image plus its last-modified time, with
 * field-by-field equality, hashing and a readable toString.
 */
package app.duplicate.ui;

public final class ImageFingerprint {
   public final long dHash;
   public final long pHash;
   public final long lastModified;

   public ImageFingerprint(long dHash, long pHash, long lastModified) {
      this.dHash = dHash;
      this.pHash = pHash;
      this.lastModified = lastModified;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ImageFingerprint)) {
         return false;
      } else {
         ImageFingerprint fingerprint = (ImageFingerprint)other;
         // Equal only when all three longs match, so identical hashes with a newer lastModified
         // compare unequal.
         if (this.dHash != fingerprint.dHash) {
            return false;
         } else if (this.pHash != fingerprint.pHash) {
            return false;
         } else {
            return this.lastModified == fingerprint.lastModified;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Uses the usual 31 multiplier: for dHash 1, pHash 2 and time 3, Long.hashCode gives 1, 2
      // and 3, so (1*31+2)*31+3 = 1026.
      int partial = (Long.hashCode(this.dHash) * 31 + Long.hashCode(this.pHash)) * 31;
      return Long.hashCode(this.lastModified) + partial;
   }

   @Override
   public final String toString() {
      return new StringBuilder("ImageFingerprint(dHash=").append(this.dHash).append(", pHash=").append(this.pHash)
            .append(", lastModified=").append(this.lastModified).append(")").toString();
   }
}
