/*
 * Serializable outcome carried back from the carrier billing activity as an intent extra, holding
 * a result code and the transaction, content and user IDs. isSuccessful is true only for "OK".
 * isFailed is true for null or any code other than "OK" or "CANCEL", so a cancel counts as
 * neither.
 */
package com.zalnenia.payment.billing.carrier;

import java.io.Serializable;

public final class CarrierBillingResult implements Serializable {
  public final String resultCode;
  final String transactionId;
  final String contentId;
  final String userId;

  public CarrierBillingResult(final String resultCode, final String tansactionId,
      final String contentId, final String userId) {
    this.resultCode = resultCode;
    this.transactionId = tansactionId;
    this.contentId = contentId;
    this.userId = userId;
  }

  @Override
  public String toString() {
    // Leaves out null fields and the transaction ID, and puts a separator only between fields that
    // are present. For example, code "OK" with user "u1" gives "CarrierBillingResult:
    // [resultCode:OK, bangoUserId:u1]".
    String prefix = "";
    final StringBuilder builder = new StringBuilder();
    builder.append("CarrierBillingResult: [");
    if (resultCode != null) {
      builder.append(prefix).append("resultCode:").append(resultCode);
      prefix = ", ";
    }
    if (contentId != null) {
      builder.append(prefix).append("bangoContentID:").append(contentId);
      prefix = ", ";
    }
    if (userId != null) {
      builder.append(prefix).append("bangoUserId:").append(userId);
    }
    builder.append("]");
    return builder.toString();
  }

  public boolean isSuccessful() {
    return resultCode != null && resultCode.equals("OK");
  }

  // Neither successful nor cancelled
  public boolean isFailed() {
    return resultCode == null || !(resultCode.equals("OK") || resultCode.equals("CANCEL"));
  }

}
