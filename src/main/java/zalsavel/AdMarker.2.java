package zalsavel;

public interface AdMarker {}
